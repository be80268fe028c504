/*
 * Drives the player's bottom bar, which holds a seek bar with current and total time, full-screen
 * and DLNA buttons, and a horizontal episode list. The player feeds in position and duration, and
 * show() rebuilds the episode adapter from the shared MediaParams runtime before sizing the bar
 * for the current orientation. Vertical drags on the bar call dragToShowEpisode or
 * dragToShowSeekBar; each runs show() first and may post a ShowBarEvent. Tapping a different
 * episode updates the runtime's selection and posts an EpisodeChangeEvent.
 */
package com.dalnorix.superme.phone.play.controller;

import android.content.res.Configuration;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.play.bean.EpisodeList;
import com.dalnorix.superme.phone.play.bean.MediaParams;
import com.dalnorix.superme.phone.play.bean.MediaParams.VideoType;
import com.dalnorix.superme.phone.play.bean.MediaParams.ViewType;
import com.dalnorix.superme.phone.play.event.EpisodeChangeEvent;
import com.dalnorix.superme.phone.play.event.ShowBarEvent;
import com.dalnorix.superme.phone.play.tool.PlayRequestManager;
import com.dalnorix.superme.phone.utils.Tools;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.obdezo.agility.util.UIUtils;

public class BottomBarController implements Displayable, View.OnTouchListener {

	private View rootView;
	private View seekLayout;
	private SeekBar seekBar;
	private TextView currentTxt;
	private TextView durationTxt;
    private CheckBox fullScreenChk;// 全屏控制
    private ImageView dlnaImage;// dlna控制
	private RecyclerView recyclerView;
    private MediaParams mediaParams;
    private CommonAdapter<EpisodeList.Episode> commonAdapter;
    /**
     * Backing list handed to every adapter built in showOrDismissEpisode. It is cleared and
     * refilled in place, and click handling reads episodes from it by adapter position.
     */
    private List<EpisodeList.Episode> episodeList = new ArrayList<>();
	/**
	 * Starts false and is set to true only on ACTION_DOWN, so onTouch reports events as unconsumed
	 * only until the first press.
	 */
	private boolean needConsume=false;
	/**
	 * Position of the previous touch event. It is updated on every move, so drag distances are
	 * measured per event rather than from where the finger went down.
	 */
	protected PointF lastPoint = new PointF();
	/**
	 * Minimum vertical step, in MotionEvent pixel coordinates, that a single move event must
	 * exceed to count as a drag.
	 */
	protected int THRESHOLD_DISTANCE = 10;

    public BottomBarController(View rootView, MediaParams params) {
        this.rootView = rootView;
        this.rootView.setOnTouchListener(this);
        this.mediaParams = params;
        seekLayout=rootView.findViewById(R.id.player_bar_bottom);
        seekBar = rootView.findViewById(R.id.player_seekbar_progress);
        currentTxt = rootView.findViewById(R.id.player_txt_current_time);
        durationTxt = rootView.findViewById(R.id.player_txt_all_time);
        fullScreenChk = rootView.findViewById(R.id.player_chk_fullscreen);
        dlnaImage = rootView.findViewById(R.id.btn_dlna);
        recyclerView = rootView.findViewById(R.id.episode_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(rootView.getContext(),LinearLayoutManager.HORIZONTAL,false));
    }

	private void showOrDismissEpisode() {
		// The list is used only for VOD content with more than one episode; any other case hides
		// it.
		if (mediaParams.getRuntime().getVideoType() == VideoType.VOD &&
                mediaParams.getRuntime().getEpisode() != null &&
                mediaParams.getRuntime().getEpisode().size() > 1) {
			recyclerView.setVisibility(View.VISIBLE);
            episodeList.clear();
            episodeList.addAll(mediaParams.getRuntime().getEpisode().getEpisodeList());
            if (mediaParams.getRuntime().getViewType() == ViewType.VARIETY) {
                commonAdapter = new CommonAdapter<EpisodeList.Episode>(rootView.getContext(), R.layout.item_episode_variety, episodeList) {
                    // Each adapter instance has its own pair of formatters, used only from
                    // convert.
                    SimpleDateFormat simpleDateFormatY = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                    SimpleDateFormat simpleDateFormatH = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                    @Override
                    protected void convert(ViewHolder holder, EpisodeList.Episode episode, int position) {
                        TextView textView = holder.getView(R.id.episode_name);
                        String look;
                        // Falls back to the programme's media name when the episode has no
                        // watch-focus text.
                        if (!TextUtils.isEmpty(episode.getWatch_focus())) {
                            look = episode.getWatch_focus();
                        } else {
                            look = mediaParams.getRuntime().getMediaName();
                        }
                        textView.setText(look);
                        TextView timeView = holder.getView(R.id.episode_time);
                        String time;
                        // Parses the full date-time string and re-formats only its date part.
                        // parse throws NullPointerException on a null time and ParseException on
                        // any other layout; both fall back to the raw string, or to empty text
                        // when it is null.
                        try {
                            time = simpleDateFormatY.format(simpleDateFormatH.parse(episode.getOnline_time()));
                        } catch (ParseException | NullPointerException e) {
                            time = episode.getOnline_time() == null ? "" : episode.getOnline_time();
                        }
                        timeView.setText(time);
                        // Selection is matched on the episode's own index, not the adapter
                        // position, so highlighting still holds if list order and index numbering
                        // differ.
                        if (episode.getIndex() == mediaParams.getRuntime().getSelectedEpisodeIndex()) {
                            holder.getConvertView().setBackgroundResource(R.drawable.ic_episode_sel);
                        } else {
                            holder.getConvertView().setBackgroundResource(R.drawable.ic_episode_nor);
                        }
                    }
                };
            } else {
                commonAdapter = new CommonAdapter<EpisodeList.Episode>(rootView.getContext(), R.layout.item_episode_normal, episodeList) {
                    @Override
                    protected void convert(ViewHolder holder, EpisodeList.Episode episode, int position) {
                        TextView textView = holder.getView(R.id.episode_index);
                        // Indexes are zero-based, so the episode with index 0 is labelled "1".
                        textView.setText((episode.getIndex() + 1) + "");
                        if (episode.getIndex() == mediaParams.getRuntime().getSelectedEpisodeIndex()) {
                            textView.setBackgroundResource(R.drawable.ic_episode_sel);
                        } else {
                            textView.setBackgroundResource(R.drawable.ic_episode_nor);
                        }
                    }
                };
            }
            commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    if (episodeList.get(position).getIndex() != mediaParams.getRuntime().getSelectedEpisodeIndex()) {
                        // The record is requested before the selected index and positions change,
                        // so it sees the params of the episode being left.
                        new PlayRequestManager(mediaParams).addPlayRecordByParams();
                        mediaParams.getRuntime().setSelectedEpisodeIndex(episodeList.get(position).getIndex());
                        // Both the current and previous positions are reset to 0 so the new
                        // episode starts from the beginning.
                        mediaParams.getRuntime().setMediaPosition(0);
                        mediaParams.getRuntime().setPreMediaPosition(0);
                        // The event carries no data, so the new selection is available only
                        // through the shared MediaParams runtime.
                        EventBus.getDefault().post(new EpisodeChangeEvent());
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
            recyclerView.setAdapter(commonAdapter);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
	}
	
	/**
	 * Upward drag: the bar shows only the episode list. This happens only in landscape, where
	 * show() shows the list, when several VOD episodes exist.
	 */
	public void dragToShowEpisode() {
		show();
		if (rootView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                mediaParams.getRuntime().getVideoType() == VideoType.VOD &&
                mediaParams.getRuntime().getEpisode() != null &&
                mediaParams.getRuntime().getEpisode().size() > 1) {
			seekLayout.setVisibility(View.GONE);
			EventBus.getDefault().post(new ShowBarEvent());
		}
	}
	
	/**
	 * Downward drag: re-shows the bar through show(). For multi-episode VOD in any orientation, it
	 * also makes sure the seek layout is visible and posts a ShowBarEvent.
	 */
	public void dragToShowSeekBar() {
		show();
		if (mediaParams.getRuntime().getVideoType() == VideoType.VOD &&
                mediaParams.getRuntime().getEpisode() != null &&
                mediaParams.getRuntime().getEpisode().size() > 1) {
			seekLayout.setVisibility(View.VISIBLE);
			EventBus.getDefault().post(new ShowBarEvent());
		}
	}

    public void changeOrientation() {
        show();
        if (rootView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreenChk.setChecked(true);
        } else {
            fullScreenChk.setChecked(false);
        }
    }

    public void setSeekBarEnable(boolean is) {
		seekBar.setEnabled(is);
	}

	/**
	 * The cast narrows the long to int, so positions must stay within int range for the seek bar
	 * and the text to agree.
	 */
	public void setPosition(long position) {
		seekBar.setProgress((int) position);
		currentTxt.setText(Tools.generateTime(position));
	}

	public void setDuration(long duration) {
		durationTxt.setText(Tools.generateTime(duration));
		seekBar.setMax((int) duration);
	}

    public void setDuration(long duration, boolean isLive) {
        // For live streams the label shows zero time, but the seek bar maximum still takes the
        // real duration, so progress keeps the same scale.
        if (isLive) {
            durationTxt.setText(Tools.generateTime(0));
        } else {
            durationTxt.setText(Tools.generateTime(duration));
        }
        seekBar.setMax((int) duration);
    }

	public int getDuration() {
		return seekBar.getMax();
	}

	public SeekBar getSeekBar() {
		return seekBar;
	}

	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
		seekBar.setOnSeekBarChangeListener(listener);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		fullScreenChk.setOnClickListener(listener);
        dlnaImage.setOnClickListener(listener);
	}

	@Override
	public boolean isShown() {
		return rootView.getVisibility() == View.VISIBLE;
	}

	@Override
	public void show() {
        // Rebuilds the episode list first. The orientation check below then overrides its
        // visibility, so in portrait the list stays hidden even for multi-episode VOD.
        showOrDismissEpisode();
        RelativeLayout.LayoutParams params;
        // Landscape multi-episode VOD gets a fixed 72 dp bar with room for the list; every other
        // case wraps the seek layout's height.
        if (rootView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                mediaParams.getRuntime().getVideoType() == VideoType.VOD &&
                mediaParams.getRuntime().getEpisode() != null &&
                mediaParams.getRuntime().getEpisode().size() > 1) {
            // 横屏且点播多集
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    UIUtils.dip2px(rootView.getContext(), 72));
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            // 竖屏或无选集
            params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            recyclerView.setVisibility(View.GONE);
        }
        seekLayout.setVisibility(View.VISIBLE);
        // Each show replaces any earlier layout params with RelativeLayout params anchored to the
        // parent's bottom.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rootView.setLayoutParams(params);
		rootView.setVisibility(View.VISIBLE);
	}

	@Override
	public void close() {
		rootView.setVisibility(View.GONE);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				needConsume=true;
				lastPoint.set(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				// Example: a move from (200, 100) to (203, 85) gives diffX 3 and diffY -15. Since
				// 15 beats both 3 and the threshold of 10, and the sign is negative (upward),
				// dragToShowEpisode runs.
				int diffX = (int) (event.getX() - lastPoint.x);
				int diffY = (int) (event.getY() - lastPoint.y);
				int absDiffX = Math.abs(diffX);
				int absDiffY = Math.abs(diffY);
				lastPoint.set(event.getX(), event.getY());
				// Every qualifying move event triggers again, so one long drag can call show()
				// several times.
				if (absDiffY > absDiffX && absDiffY > THRESHOLD_DISTANCE) {// 垂直方向
					if (diffY < 0) {
						dragToShowEpisode();
					} else {
						dragToShowSeekBar();
					}
				}
				break;
		}
		return needConsume;
	}
}

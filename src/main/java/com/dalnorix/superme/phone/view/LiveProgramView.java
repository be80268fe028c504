/*
 * A RecyclerView that lists beanList one row per Bean, marks the playing show as selected and
 * labels each row as live, playback or reservation relative to the live show. setData,
 * setPlayingShow and setLiveShow store their value and redraw every row through
 * notifyDataSetChanged, and RVViewHolder.bind reads those fields as rows are shown. Bean holds a
 * show's start time, name and duration and is built from a PlayBill or from the player's
 * MediaParams. Subclasses replace init to supply another adapter and row layout while reusing
 * RVViewHolder.
 */
package com.dalnorix.superme.phone.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.play.bean.MediaParams;
import com.dalnorix.superme.phone.play.bean.PlayBill;
import com.dalnorix.superme.phone.utils.Tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.obdezo.agility.util.BaseUtils;

public class LiveProgramView extends RecyclerView {
    protected SimpleDateFormat timeDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    protected Bean playingShow;
    protected Bean liveShow;
    protected List<Bean> beanList = Collections.emptyList();
    protected OnShowClickListener listener;

    /**
     * Assigned in init. The setters notify it, so init must set it before any of them runs.
     */
    protected Adapter adapter;

    public LiveProgramView(Context context) {
        super(context);
        init(context);
    }

    public LiveProgramView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveProgramView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs from every constructor after this class's field initializers, so beanList is already
     * the empty list when the adapter is attached.
     */
    protected void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context));
        adapter = new RVAdapter();
        setAdapter(adapter);
    }

    public  void  setPlayingShow(Bean playingShow) {
        // Skipped when the shows are equal by Bean.equals, so an equal show causes no redraw.
        if (!Objects.equals(playingShow, this.playingShow)) {
            this.playingShow = playingShow;

            adapter.notifyDataSetChanged();
        }
    }

    public void setLiveShow(Bean liveShow) {
        if (!Objects.equals(liveShow, this.liveShow)) {
            this.liveShow = liveShow;

            adapter.notifyDataSetChanged();
        }
    }

    public Bean getPlayingShow() {
        return playingShow;
    }

    public Bean getLiveShow() {
        return liveShow;
    }

    public void setData(List<Bean> list) {
        // A null list is stored as an empty list, so getItemCount and bind never see null. A
        // non-null list is kept as given.
        beanList = list == null ? Collections.emptyList() : list;

        adapter.notifyDataSetChanged();
    }

    public void setOnShowClickListener(OnShowClickListener listener) {
        this.listener = listener;
    }

    public interface OnShowClickListener {
        void onShowClicked(LiveProgramView.Bean show, int position);
    }

    private class RVAdapter extends Adapter<LiveProgramView.RVViewHolder> {
        @Override
        public LiveProgramView.RVViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_program_show, parent, false);
            return new LiveProgramView.RVViewHolder(view);
        }

        @Override
        public void onBindViewHolder(LiveProgramView.RVViewHolder holder, int position) {
            holder.bind(position, beanList.get(position));
        }

        @Override
        public int getItemCount() {
            return beanList.size();
        }
    }

    protected class RVViewHolder extends ViewHolder {

        private TextView relativeTv;
        private ImageView dashIV;
        private TextView timeTV;
        private TextView nameTV;

        public RVViewHolder(View itemView) {
            super(itemView);
            relativeTv = itemView.findViewById(R.id.tv_relative_sign);
            timeTV = itemView.findViewById(R.id.tv_time);
            nameTV = itemView.findViewById(R.id.tv_name);
            dashIV = itemView.findViewById(R.id.iv_dash);

            // Reads the adapter position at click time rather than the position the row was bound
            // with. Clicks are ignored while the row has no position, such as during a pending
            // layout change.
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    final int position = getAdapterPosition();
                    if (position != NO_POSITION) {
                        listener.onShowClicked(beanList.get(position), position);
                    }
                }
            });
        }

        public void bind(int position, Bean bean) {
            // The selected state marks the playing show. It is set on every bind because holders
            // are reused.
            if (playingShow != null && bean.equals(playingShow)) {
                itemView.setSelected(true);
            } else {
                itemView.setSelected(false);
            }

            // With a live show, the equal row is labelled live and disabled, earlier rows by start
            // time are playback and enabled, and later rows are reservation and disabled.
            // compareTo looks only at time, so a row with the live show's time but another name
            // falls to reservation. With no live show, every row is playback and enabled.
            if (liveShow != null) {
                if (bean.equals(liveShow)) {
                    relativeTv.setText(R.string.txt_live);
                    setAllEnabled((ViewGroup) itemView, false);
                } else if (bean.compareTo(liveShow) < 0) {
                    relativeTv.setText(R.string.player_playback);
                    setAllEnabled((ViewGroup) itemView, true);
                } else {
                    relativeTv.setText(R.string.txt_reservation);
                    setAllEnabled((ViewGroup) itemView, false);
                }
            } else {
                setAllEnabled((ViewGroup) itemView, true);
                relativeTv.setText(R.string.player_playback);
            }

            // The dash joins rows into a timeline and is hidden when there is only one row.
            // Otherwise, the first row's dash starts below the centre space, the last row's ends
            // above it, and middle rows have neither rule. Both rules are set in every branch
            // because holders are reused. For example, with three rows, row 0 gets BELOW, row 1
            // gets neither and row 2 gets ABOVE.
            if (beanList.size() == 1) {
                dashIV.setVisibility(GONE);
            } else {
                dashIV.setVisibility(VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) dashIV.getLayoutParams();

                if (position == 0) {
                    lp.removeRule(RelativeLayout.ABOVE);
                    lp.addRule(RelativeLayout.BELOW, R.id.space_center);
                } else if (position == beanList.size() - 1) {
                    lp.addRule(RelativeLayout.ABOVE, R.id.space_center);
                    lp.removeRule(RelativeLayout.BELOW);
                } else {
                    lp.removeRule(RelativeLayout.ABOVE);
                    lp.removeRule(RelativeLayout.BELOW);
                }
                dashIV.setLayoutParams(lp);
            }

            timeTV.setText(LiveProgramView.this.timeDateFormat.format(bean.time));
            nameTV.setText(bean.name);
        }

        private void setAllEnabled(ViewGroup viewGroup, boolean enabled) {
            // Acts only when the group's own state differs, and then sets the group and its direct
            // children, not deeper descendants. The early return relies on the children following
            // the group.
            if (viewGroup.isEnabled() != enabled) {
                viewGroup.setEnabled(enabled);
                final int count = viewGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = viewGroup.getChildAt(i);
                    view.setEnabled(enabled);
                }
            }
        }
    }

    public static class Bean implements Comparable<Bean> {
        /**
         * Shared by the factory methods. Day text and begin text are joined and must fit this
         * pattern as one string.
         */
        private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());

        public Date time;
        public String name;
        public int duration;

        public Bean(Date time, String name, int duration) {
            this.time = time;
            this.name = name;
            this.duration = duration;
        }

        /**
         * Builds the show the player has selected from the runtime's selected day and time, and
         * returns null when either is missing. If the start does not parse, the Bean is still
         * built, with a null time. Duration comes from string2Int with 0 as its default.
         */
        public static Bean createPlayingBeanByMP(MediaParams mediaParams) {
            Bean bean;
            Date start = null;
            PlayBill.Day pBDay = mediaParams.getRuntime().getSelectedDay();
            PlayBill.Time pBTime = mediaParams.getRuntime().getSelectedTime();
            if (pBDay == null || pBTime == null) {
                bean = null;
            } else {
                String date = pBDay.getText();
                String time = pBTime.getBegin();
                try {
                    start = timeFormat.parse(date + time);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                int duration = BaseUtils.string2Int(pBTime.getTimeLen(), 0);
                bean = new Bean(start, mediaParams.getRuntime().getSelectedTime().getText(), duration);
            }

            return bean;
        }

        public static Bean createLiveBeanByMP(MediaParams mediaParams) {
            Bean bean;
            Date start = null;
            // pair.first is used as the day index and pair.second as the show index within that
            // day. A null day or show gives no live show.
            Pair<Integer, Integer> pair = Tools.getCurrentPlayIndex(mediaParams.getRuntime().getPlaybill());
            PlayBill.Day pBDay = mediaParams.getRuntime().getPlaybill().getDay(pair.first);

            if (pBDay == null) {
                bean = null;
            } else {
                PlayBill.Time pBTime = pBDay.getTime(pair.second);
                if (pBTime == null) {
                    bean = null;
                } else {
                    String date = pBDay.getText();
                    String time = pBTime.getBegin();

                    try {
                        start = timeFormat.parse(date + time);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    int duration = BaseUtils.string2Int(pBTime.getTimeLen(), 0);

                    // A start that does not parse gives no live show, as the list drops such shows.
                    bean = start == null ? null : new Bean(start, pBTime.getText(), duration);
                }
            }

            return bean;
        }

        /**
         * Flattens every day's shows in playbill order. Each start is parsed from the show's own
         * day text plus its begin text. Shows whose start fails to parse are dropped, so every
         * returned Bean has a non-null time.
         */
        public static List<Bean> createBeanListByPlayBill(PlayBill playBill) {
            return Stream.of(playBill.getDayList())
                    .flatMap(day -> Stream.of(day.getTimeList()))
                    .map(time -> {
                        Date start = null;

                        try {
                            start = timeFormat.parse(time.getDayText() + time.getBegin());
                        } catch (ParseException ignore) {
                        }
                        int duration = BaseUtils.string2Int(time.getTimeLen(), 0);

                        return new Bean(start, time.getText(), duration);
                    }).filter(bean -> bean.time != null)
                    .collect(Collectors.toList());
        }

        @Override
        public boolean equals(Object obj) {
            boolean result;

            if (!(obj instanceof Bean)) {
                result = false;
            } else if (this == obj) {
                result = true;
            } else {
                Bean rhs = (Bean) obj;
                result = Objects.equals(time, rhs.time) && Objects.equals(name, rhs.name);
            }

            return result;
        }

        @Override
        public int compareTo(@NonNull Bean o) {
            // Orders by start time only, so both times must be non-null.
            return time.compareTo(o.time);
        }

        @Override
        public String toString() {
            return "Bean{" +
                    "time=" + time +
                    ", name='" + name + '\'' +
                    '}';
        }
    }
}

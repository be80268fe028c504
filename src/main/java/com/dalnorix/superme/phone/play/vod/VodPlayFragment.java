/*
 * Plays on-demand episodes inside the shared player fragment, keeping the selected episode and the
 * saved positions in the runtime part of its MediaParams. A factory stores the params and a flag
 * in the arguments. onCreate reads the flag back, and onCreateView uses it to decide whether the
 * auth check starts as soon as the view exists. Pausing, manual next/previous and playback
 * completion each add a play record. Episode changes are made by moving the selected index through
 * PlayInfoTool and posting an EpisodeChangeEvent on the default EventBus, not by starting playback
 * here.
 */
package com.dalnorix.superme.phone.play.vod;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.play.PlayFragment;
import com.dalnorix.superme.phone.play.bean.MediaParams;
import com.dalnorix.superme.phone.play.event.EpisodeChangeEvent;
import com.dalnorix.superme.phone.play.pop.EpisodePlayerWheelDialog;
import com.dalnorix.superme.phone.play.pop.VarietyEpisodePlayerWheelDialog;
import com.dalnorix.superme.phone.play.tool.PlayInfoTool;

import org.greenrobot.eventbus.EventBus;

/**
 * 点播视频播放器
 */
public class VodPlayFragment extends PlayFragment {

    private boolean isRequestAtFirst;

    /**
     * Both values go into the argument bundle so they survive fragment re-creation; the flag key
     * must match the one read back in onCreate.
     */
    public static VodPlayFragment newInstance(MediaParams mediaParams, boolean isRequestAtFirst) {
        VodPlayFragment playFragment = new VodPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("MediaParams", mediaParams);
        bundle.putBoolean("isRequestAtFirst", isRequestAtFirst);
        playFragment.setArguments(bundle);
        return playFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the flag keeps its default false, so onCreateView starts no auth
        // check.
        if (getArguments() != null) {
            isRequestAtFirst = getArguments().getBoolean("isRequestAtFirst");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The loading cover goes up before any request is made; the auth check only starts here
        // when the flag was set.
        coverPanelController.showLoading(getUpcomingTips());
        if (isRequestAtFirst) {
            playRequestManager.checkAuthByParams();
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause adds a play record from the current params.
        playRequestManager.addPlayRecordByParams();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_btn_episode:
            case R.id.player_btn_episode_cover:
                // Variety content gets its own wheel dialog. In either case each click builds a
                // new dialog that replaces episodePop and is given the whole MediaParams.
                if (mediaParams.getRuntime().getViewType() == MediaParams.ViewType.VARIETY) {
                    episodePop = new VarietyEpisodePlayerWheelDialog(getContext());
                    ((VarietyEpisodePlayerWheelDialog)episodePop).setData(mediaParams);
                } else {
                    episodePop = new EpisodePlayerWheelDialog(getContext());
                    ((EpisodePlayerWheelDialog)episodePop).setData(mediaParams);
                }
                episodePop.show();
                break;
            case R.id.next_btn:
                // The episode left is recorded, as the episode wheel does. Both positions are then
                // reset to 0 so the episode switched to starts from the beginning.
                playRequestManager.addPlayRecordByParams();
                mediaParams.getRuntime().setMediaPosition(0);
                mediaParams.getRuntime().setPreMediaPosition(0);
                playNext();
                break;
            // Mirrors next: record, reset both positions, then move back. Unlike playNext there is
            // no boundary check here, so the new index is whatever PlayInfoTool returns.
            case R.id.previous_btn:
                playRequestManager.addPlayRecordByParams();
                mediaParams.getRuntime().setMediaPosition(0);
                mediaParams.getRuntime().setPreMediaPosition(0);
                playPrevious();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onCompletion(Object player) {
        super.onCompletion(player);
        //播放完当前播放，重置播放位置
        mediaParams.getRuntime().setMediaPosition(0);
        mediaParams.getRuntime().setPreMediaPosition(0);
        // Here the positions are reset before the record is added, the reverse of the
        // next/previous buttons. The next episode is chosen only from the release callback, whose
        // arguments are ignored.
        playRequestManager.addPlayRecordByParams();
        release((b, o) -> playNext(), null);
    }

    private void playPrevious() {
        mediaParams.getRuntime().setSelectedEpisodeIndex(PlayInfoTool.getPreviousVideoIndex(mediaParams));
        EventBus.getDefault().post(new EpisodeChangeEvent());
    }

    private void playNext() {
        //如果当前播放集数大于等于最大集数，则表示播放已结束
        if (mediaParams.getRuntime().getSelectedEpisodeIndex() >= PlayInfoTool.getEpisodeMaxVideoIndex(mediaParams)) {
            showPlayCompleteTips();
        } else {
            mediaParams.getRuntime().setSelectedEpisodeIndex(PlayInfoTool.getNextVideoIndex(mediaParams));
            EventBus.getDefault().post(new EpisodeChangeEvent());
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports false while the fragment is not visible, even if the player is still running,
        // and also when no player exists yet.
        return isVisible() && mediaPlayer != null && mediaPlayer.isPlaying();
    }
}

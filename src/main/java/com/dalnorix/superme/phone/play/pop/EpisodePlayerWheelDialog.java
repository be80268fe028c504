/*
 * A wheel picker of episodes. setData copies the episode list from the mediaParams runtime and
 * labels each row "episode N", numbered from 1. Confirming a row always notifies the optional
 * listener. When the chosen episode differs from the selected one, it also saves a play record,
 * stores the new episode index, resets both playback positions and posts EpisodeChangeEvent.
 * setData must be called once before show(), because show() re-reads from the stored mediaParams.
 */
package com.dalnorix.superme.phone.play.pop;

import android.content.Context;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.play.bean.EpisodeList;
import com.dalnorix.superme.phone.play.bean.MediaParams;
import com.dalnorix.superme.phone.play.event.EpisodeChangeEvent;
import com.dalnorix.superme.phone.play.tool.PlayRequestManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 滚轮选择器  分集
 */

public class EpisodePlayerWheelDialog extends PlayerWheelDialog {



    private List<EpisodeList.Episode> episodeList = new ArrayList<>();
    private OnEpisodeSureListener onEpisodeSureListener;
    private MediaParams  mediaParams ;
    /**
     * Holds the Episode.getIndex() value of the selected episode, not a wheel row number.
     */
    private int episodeSelectedIndex ;

    public EpisodePlayerWheelDialog(Context context) {
        super(context);

        setOnSureListener(currentItem -> {
            if(onEpisodeSureListener != null){
                // The listener runs before the same-episode check, so it fires even when the
                // current episode is confirmed again.
                onEpisodeSureListener.onEpisodeSure(episodeList.get(currentItem));
            }

            if(episodeList.get(currentItem).getIndex() != episodeSelectedIndex){
                // 更新播放记录操作
                PlayRequestManager playRequestManager = new PlayRequestManager(mediaParams);
                // The record is saved while mediaParams still holds the previous episode and
                // position, before any runtime field below changes.
                playRequestManager.addPlayRecordByParams();

                mediaParams.getRuntime().setSelectedEpisodeIndex(episodeList.get(currentItem).getIndex());
                // Both positions go to 0, so the new episode starts from the beginning.
                mediaParams.getRuntime().setMediaPosition(0L);
                mediaParams.getRuntime().setPreMediaPosition(0L);
                EventBus.getDefault().post(new EpisodeChangeEvent());
            }
        });

    }

    public void setOnEpisodeSureListener(OnEpisodeSureListener onEpisodeSureListener) {
        this.onEpisodeSureListener = onEpisodeSureListener;
    }

    public void setData(MediaParams  mediaParams){
        this.mediaParams = mediaParams;

        EpisodeList episode = mediaParams.getRuntime().getEpisode();
        // When the runtime has no episodes, the previous list and labels are kept unchanged.
        if(episode != null && episode.getEpisodeList() != null ){
            episodeSelectedIndex = mediaParams.getRuntime().getSelectedEpisodeIndex();
            episodeList.clear();
            episodeList.addAll(episode.getEpisodeList());
            // Labels are 1-based: an episode with index 0 reads as the txt_episode text followed
            // by " 1".
            List<String> showTxtList = Stream.of(episodeList).map(item -> getContext().getString(R.string.txt_episode) + " " + (item.getIndex()+1) ).collect(Collectors.toList());
            setStringList(showTxtList);
        }

    }

    @Override
    public void show() {
        // Reloading on every show picks up any runtime change since the last setData.
        setData(mediaParams);
        // The wheel opens on the row of the selected episode, whose index need not be its row.
        setCurrentItem(highlightedRow());
        super.show();
    }

    @Override
    protected boolean isHighlight(int index) {

        // Rows are matched by episode index, so highlighting still holds when indices do not start
        // at 0.
        return episodeList.get(index).getIndex() == episodeSelectedIndex;
    }

    public interface OnEpisodeSureListener {
        void onEpisodeSure(EpisodeList.Episode episode);
    }
}

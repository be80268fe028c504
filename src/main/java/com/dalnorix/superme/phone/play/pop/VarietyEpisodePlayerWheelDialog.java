/*
 * Turns the wheel dialog into a picker for an episode from the MediaParams runtime. setData copies
 * the runtime's episode list and selected index and builds a two-line label for each episode: the
 * release day over its watch focus. show reloads that data, moves the wheel to the selected
 * episode's row and opens the sheet. Every pick notifies the episode listener; a pick other than
 * the current episode calls addPlayRecordByParams, switches the runtime to the new episode from
 * its start, and posts an EpisodeChangeEvent.
 */
package com.dalnorix.superme.phone.play.pop;

import android.content.Context;
import android.text.TextUtils;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.dalnorix.superme.phone.play.bean.EpisodeList;
import com.dalnorix.superme.phone.play.bean.MediaParams;
import com.dalnorix.superme.phone.play.event.EpisodeChangeEvent;
import com.dalnorix.superme.phone.play.tool.PlayRequestManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class VarietyEpisodePlayerWheelDialog extends PlayerWheelDialog{


    private MediaParams mediaParams;
    private List<EpisodeList.Episode> episodeList = new ArrayList<>();
    private SimpleDateFormat simpleDateFormatY = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
    private SimpleDateFormat simpleDateFormatH = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());
    private OnEpisodeSureListener onEpisodeSureListener;
    private int episodeSelectedIndex;


    public VarietyEpisodePlayerWheelDialog(Context context) {
        super(context);
        wheelView.setVisibleItems(5);
        setOnSureListener(currentItem -> {
            if (onEpisodeSureListener != null){
                onEpisodeSureListener.onEpisodeSure(episodeList.get(currentItem));
            }
            // Compared by episode index, not by row. addPlayRecordByParams runs before the runtime
            // changes, so mediaParams still holds the old selection and positions; both positions
            // are then reset to 0 so the new episode starts at its beginning.
            if (episodeList.get(currentItem).getIndex() != episodeSelectedIndex){
                PlayRequestManager requestManager = new PlayRequestManager(mediaParams);
                requestManager.addPlayRecordByParams();
                mediaParams.getRuntime().setSelectedEpisodeIndex(episodeList.get(currentItem).getIndex());
                mediaParams.getRuntime().setMediaPosition(0L);
                mediaParams.getRuntime().setPreMediaPosition(0L);
                EventBus.getDefault().post(new EpisodeChangeEvent());
            }
        });
    }

    public void setOnEpisodeSureListener(OnEpisodeSureListener onEpisodeSureListener){
        this.onEpisodeSureListener = onEpisodeSureListener;
    }

    public void setData(MediaParams mediaParams) {
        this.mediaParams = mediaParams;
        EpisodeList episode = mediaParams.getRuntime().getEpisode();
        // With no episode data, the previous list and selection stay as they were.
        if (episode != null && episode.getEpisodeList() != null){
            episodeSelectedIndex = mediaParams.getRuntime().getSelectedEpisodeIndex();
            episodeList.clear();
            episodeList.addAll(episode.getEpisodeList());
            List<String> showTxtList = Stream.of(episodeList).map(item -> {
                String time;
                try {
                    // Parses the full online time and keeps only the day part; a value that does
                    // not parse falls back to the raw string, and a null value falls back to an
                    // empty one.
                    time = simpleDateFormatY.format(simpleDateFormatH.parse(item.getOnline_time()));
                }catch (ParseException | NullPointerException e){
                    time = item.getOnline_time() == null ? "" : item.getOnline_time();
                }

                String look;
                if (!TextUtils.isEmpty(item.getWatch_focus())){
                    look = item.getWatch_focus();
                }else{
                    look = mediaParams.getRuntime().getMediaName();
                }
                return time + "\n" + look;
            }).collect(Collectors.toList());
            setStringList(showTxtList);
        }
    }

    @Override
    protected boolean isHighlight(int index) {
        // Matches on the episode's own index, so the right row is highlighted even when indices
        // differ from row positions.
        return episodeList.get(index).getIndex() == episodeSelectedIndex;
    }

    @Override
    public void show() {
        setData(mediaParams);
        // The selected episode index is used directly as the wheel position, so the list is
        // expected to hold each episode at the position equal to its index.
        // The wheel opens on the row of the selected episode, whose index need not be its row.
        setCurrentItem(highlightedRow());
        super.show();
    }

    public interface OnEpisodeSureListener{
        void onEpisodeSure(EpisodeList.Episode episode);
    }

}

/*
 * Derives episode positions from the runtime episode list in MediaParams: the current episode's
 * id, the highest index, and the neighbors of the selected index. Null items are skipped in every
 * loop. Every method expects a non-null MediaParams whose runtime is set.
 */
package com.dalnorix.superme.phone.play.tool;

import com.dalnorix.superme.phone.play.bean.EpisodeList;
import com.dalnorix.superme.phone.play.bean.MediaParams;

public class PlayInfoTool {

    /***
     * 获取当前播放的episodeId
     *
     * @param
     * @return
     */
    public static String getEpisodeId(MediaParams mediaParams) {
        // Only on-demand videos yield an id here. The selected index is used as a list position,
        // so it must be below the list size, otherwise "" is returned.
        if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.VOD
                && mediaParams.getRuntime().getEpisode() != null
                && mediaParams.getRuntime().getEpisode().size() > mediaParams.getRuntime().getSelectedEpisodeIndex()) {
            EpisodeList.Episode episodeId = mediaParams.getRuntime().getEpisode().getEpisode(mediaParams.getRuntime().getSelectedEpisodeIndex());
            if (episodeId != null) {
                return episodeId.getEpisodeId();
            }
        }
        return "";
    }

    /****
     * 获取剧集中的最后一集
     *
     * @return
     */
    public static int getEpisodeMaxVideoIndex(MediaParams mediaParams) {
        // Starts at 0, so an empty or missing list, or one holding only negative indexes, yields
        // 0.
        int result = 0;
        EpisodeList episode = mediaParams.getRuntime().getEpisode();
        if (episode != null && episode.getEpisodeList() != null) {
            for (int i = 0; i < episode.getEpisodeList().size(); i++) {
                EpisodeList.Episode item = episode.getEpisodeList().get(i);
                if (item == null) {
                    continue;
                }
                if (item.getIndex() > result) {
                    result = item.getIndex();
                }
            }
        }
        return result;
    }

    /***
     * 获取下一集的index
     *
     * @return
     */
    public static int getNextVideoIndex(MediaParams mediaParams) {
        // Finds the smallest index above the selected one, starting from the maximum. With indexes
        // 1, 2, 3, 5 and 2 selected, the result is 3. With 5 selected nothing is larger, so 5
        // itself comes back.
        int result = getEpisodeMaxVideoIndex(mediaParams);//默认下一集是最后一集
        EpisodeList episode = mediaParams.getRuntime().getEpisode();
        if (episode != null && episode.getEpisodeList() != null) {
            for (int i = 0; i < episode.getEpisodeList().size(); i++) {
                EpisodeList.Episode item = episode.getEpisodeList().get(i);
                if (item == null) {
                    continue;
                }
                if (item.getIndex() > mediaParams.getRuntime().getSelectedEpisodeIndex()) {
                    if (item.getIndex() < result) {
                        result = item.getIndex();
                    }
                }
            }
        }
        return result;
    }

    /***
     * 获取上一集的index
     *
     * @return
     */
    public static int getPreviousVideoIndex(MediaParams mediaParams) {
        // For example, a selected index of 1 or 0 defaults to 0, and a selected index of 5
        // defaults to 4.
        int result = mediaParams.getRuntime().getSelectedEpisodeIndex() - 1 > 0
                ? (mediaParams.getRuntime().getSelectedEpisodeIndex() - 1) : 0;//默认上一集是当前集的前一集，最小为0
        EpisodeList episode = mediaParams.getRuntime().getEpisode();
        if (episode != null && episode.getEpisodeList() != null) {
            // The list is in ascending order, so the last index below the selected one is the
            // episode before it.
            for (int i = 0; i < episode.getEpisodeList().size(); i++) {
                EpisodeList.Episode item = episode.getEpisodeList().get(i);
                if (item == null) {
                    continue;
                }
                // Each smaller index overwrites the result, so the last one in list order wins.
                // With indexes 1, 2, 3, 5 and 5 selected, the default 4 becomes 3.
                if (item.getIndex() < mediaParams.getRuntime().getSelectedEpisodeIndex()) {
                    result = item.getIndex();
                }
            }
        }
        return result;
    }
}

/*
 * Turns the server's index-list answer into a plain list of Episode values, keeping the answer's
 * order, and gives callers bounds-checked access to it. If any level of the answer's nesting is
 * missing, the EpisodeList holds a null list. size reports that as 0, getEpisode as null, and
 * getEpisodeList returns the null itself.
 */
package com.dalnorix.superme.phone.play.bean;

import com.dalnorix.superme.phone.net.bean.N39A30GetVideoIndexList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A title's episodes, in the order of their index.
 */
public class EpisodeList implements Serializable {

    private List<Episode> episodeList;

    public static EpisodeList convertFrom(MediaParams mediaParams, N39A30GetVideoIndexList.Response response) {
        EpisodeList list = new EpisodeList();
        if (response == null || response.il == null || response.il.i == null || response.il.i.index_list == null
                || response.il.i.index_list.index == null) {
            return list;
        }
        list.episodeList = new ArrayList<>();
        for (N39A30GetVideoIndexList.Response.Index index : response.il.i.index_list.index) {
            // Null entries are skipped, so the list can be shorter than the server's and positions
            // stop matching Episode.getIndex once any entry is dropped.
            if (index != null) {
                list.episodeList.add(new Episode(index.index, index.id, index.watch_focus, index.online_time));
            }
        }
        return list;
    }

    public int size() {
        return episodeList == null ? 0 : episodeList.size();
    }

    public List<Episode> getEpisodeList() {
        return episodeList;
    }

    public Episode getEpisode(int position) {
        // Returns null for a position outside 0..size()-1, for example 5 in a list of 5, and
        // whenever the list is null.
        return episodeList != null && position >= 0 && position < episodeList.size() ? episodeList.get(position) : null;
    }

    public static class Episode implements Serializable {
        private final int index;
        private final String episodeId;
        private final String watch_focus;
        private final String online_time;

        Episode(int index, String episodeId, String watchFocus, String onlineTime) {
            this.index = index;
            this.episodeId = episodeId;
            this.watch_focus = watchFocus;
            this.online_time = onlineTime;
        }

        /** 0 for the first episode */
        public int getIndex() {
            return index;
        }

        public String getEpisodeId() {
            return episodeId;
        }

        public String getWatch_focus() {
            return watch_focus;
        }

        /** yyyy-MM-dd HH:mm:ss */
        public String getOnline_time() {
            return online_time;
        }
    }
}

/*
 * Requests the index list of one video and describes the reply. Two constructors fill different
 * fields. (videoId, pageSize, order) sets page size and sort type but no tag. (videoId, videoType,
 * page_index) sets type, page index and a tag, and keeps a page size of 1. The reply nests
 * il.i.index_list, whose index entries each carry a media_list.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

public final class N39A30GetVideoIndexList extends APIParams<N39A30GetVideoIndexList.Response> {

    private String nns_func = "get_video_index_list";
    public int nns_video_type;
    public String nns_video_id;
    private String nns_sort_type;
    public int nns_page_index;
    public int nns_page_size = 1;
    public int nns_ignore_media = 0;

    /**
     * Leaves nns_video_type and nns_page_index at 0. For example, (id, 10, "asc") sets size 10 and
     * sort type "asc".
     */
    public N39A30GetVideoIndexList(String videoId, int pageSize, String order) {
        this.nns_video_id = videoId;
        this.nns_page_size = pageSize;
        this.nns_sort_type = order;
    }

    /**
     * Java picks the overload from the third argument's type: an int selects this one, a String
     * the other. For example, (id, 2, 0) sets type 2 and page 0 and leaves size 1 and sort type
     * null.
     */
    public N39A30GetVideoIndexList(String videoId, int videoType, int page_index) {
        this.nns_video_id = videoId;
        this.nns_video_type = videoType;
        this.nns_page_index = page_index;
        setTag(N39A30GetVideoIndexList.class.getSimpleName() + "/" + nns_func);
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    /**
     * Returns the same name as N39A30GetMediaByOriginalId; the two requests differ in their
     * nns_func value.
     */
    @Override
    public String getApiName() {
        return "n39_a_30";
    }

    public static class Response implements Serializable {
        public static class Result implements Serializable {
            public String reason;
            public String state;
        }

        public static class IndexList implements Serializable {
            public String video_id;
            public String index_order;

            public ArrayList<Index> index;
        }

        public static class IData implements Serializable {
            public IndexList index_list;
        }

        public static class Index implements Serializable {
            public String id;
            public String original_id;
            public int index;
            public String media_tags;
            public String play_count;
            public String user_score;
            public String online_time;
            public String time_len;
            public String watch_focus;
            public ArrayList<Media> media_list;
        }

        public static class Media implements Serializable {
            public String id;
            public String tag;
            public String caps;
            public String online_time;
            public String state;
            public String user_score;
            public String dimensions;
            public String type;
            public String url;
        }

        public static class IlData implements Serializable {
            public IData i;
        }

        public Result result;
        /**
         * Entries sit at il.i.index_list.index, three wrappers deep. Each Index has an int index,
         * while its counts and time length stay strings.
         */
        public IlData il;
    }
}

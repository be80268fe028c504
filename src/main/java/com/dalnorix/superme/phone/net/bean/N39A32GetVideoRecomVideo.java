/*
 * Requests a list of videos for one video id within a media asset and category, and describes the
 * reply. The constructor puts the same id in both nns_video_id and nns_exclude_video_ids and sets
 * no tag. Paging stays fixed at page 0 with size 6. The Response and its members are non-static
 * inner classes, unlike the static nested ones in the other files.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

public final class N39A32GetVideoRecomVideo extends APIParams<N39A32GetVideoRecomVideo.Response> {

    private String nns_func = "get_video_recom_video";
    private int nns_page_index = 0;
    private int nns_page_size = 6;
    private String nns_video_id;
    private String nns_category_id;
    private String nns_media_assets_id;
    private String nns_exclude_video_ids;

    public N39A32GetVideoRecomVideo(String videoId, String mediaAssetsID, String categoryId) {
        this.nns_video_id = videoId;
        this.nns_category_id = categoryId;
        this.nns_media_assets_id = mediaAssetsID;
        // For videoId "v1", both fields hold "v1"; a null id leaves both null.
        this.nns_exclude_video_ids = videoId;
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    @Override
    public String getApiName() {
        return "n39_a_32";
    }

    /**
     * As a non-static inner class, Response can only be created with an enclosing
     * N39A32GetVideoRecomVideo instance and keeps a hidden reference to it. ArgList, PageCtrl, Il,
     * L and Result likewise each belong to a Response instance.
     */
    public class Response implements Serializable {
        public L l;

        public Result result;
        /**
         * page_ctrl sits beside l here, not inside it as in N39A15GetVideoInfo.
         */
        public PageCtrl page_ctrl;

        public class ArgList implements Serializable {

            public String collect_count;
            public String is_show_new_index;
            public int point;
            public String video_type;
            public String video_actor;
            public String video_director;
            public String watch_focus;
            public String play_count;
            /**
             * user_score is a float and point an int, while the counts stay strings.
             */
            public float user_score;
            public String online_time;
            public String all_index;
            public String new_index;
            public String time_len;
            public String new_index_release_time;
            public String view_type;
            public String corner_mark_img_1;
            public String play_count_v2;

        }

        public class PageCtrl implements Serializable {

            public int total_page;
            public int cur_page;
            public int total_rows;

        }

        public class Il implements Serializable {

            public ArgList arg_list;
            public String img_s;
            public String img_h;
            public String img_v;
            public String name;
            public String type;
            public String id;
            public String info;

        }

        public class L implements Serializable {

            public ArrayList<Il> il;

        }

        public class Result implements Serializable {
            public String reason;
            /**
             * state is an int here, while several other replies keep it as a String.
             */
            public int state;

        }
    }
}

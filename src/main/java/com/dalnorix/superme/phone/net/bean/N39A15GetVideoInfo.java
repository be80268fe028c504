/*
 * Requests one page of items under a media asset and category, and describes the paged reply. The
 * only constructor takes every query value, so the page defaults are replaced, and it sets a tag
 * from the class's simple name and the nns_func value. The Response's l carries category timing,
 * the item list and the page counters, while result carries the status.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

public class N39A15GetVideoInfo extends APIParams<N39A15GetVideoInfo.Response> {

    private String nns_func = "get_media_asset_list_v2";
    private String nns_media_asset_id;
    private String nns_category_id;
    /**
     * The only constructor assigns both paging fields, so these initial values of 0 and 20 are
     * always replaced.
     */
    private int nns_page_index = 0;
    private int nns_page_size = 20;

    public N39A15GetVideoInfo(String nns_media_asset_id, String nns_category_id, int pageIndex, int nns_page_size) {
        this.nns_media_asset_id = nns_media_asset_id;
        this.nns_category_id = nns_category_id;
        this.nns_page_index = pageIndex;
        this.nns_page_size = nns_page_size;
        // The tag becomes "N39A15GetVideoInfo/get_media_asset_list_v2". nns_func is already set
        // here because field initialisers run before the constructor body.
        setTag(N39A15GetVideoInfo.class.getSimpleName() + "/" + nns_func);
    }

    @Override
    public String getApiName() {
        return "n39_a_15";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Response implements Serializable {

        public static class Result implements Serializable {
            public String reason;
            public int state;
        }

        public static class Data implements Serializable {
            public CategoryInfo category_info;
            public ArrayList<VideoItem> il;
            public PageCtrl page_ctrl;
        }

        /**
         * The page counters are ints, unlike most values in this reply, so cur_page and total_page
         * can be compared without parsing.
         */
        public static class PageCtrl implements Serializable {
            public int total_page;
            public int cur_page;
            public int total_rows;// 总行数
        }

        public static class CategoryInfo implements Serializable {
            public String begin_time;
            public String end_time;
            public int ui_style;
        }

        /**
         * Each item keeps its images, name and short info at the top level and the detailed
         * metadata in arg_list.
         */
        public static class VideoItem implements Serializable {

            public String id;
            public String type;
            public String img_h;
            public String img_v;
            public String img_small;
            public String img_normal;
            public String name;
            public String info;// 简介主演等
            public String corner_mark_img_1;
            public String corner_mark_img_2;

            public ArgList arg_list;
        }

        public static class ArgList implements Serializable {

            public String video_id;

            public String new_index;
            public String all_index;
            public String kind;
            public String name;
            /**
             * time_len, point, play_count, video_type and is_show_new_index are ints while the
             * other ArgList fields are strings, so only these need no parsing by the caller.
             */
            public int time_len;

            public String view_type;
            public String online_time;
            public String watch_focus;
            public String pay_status;
            public String caps;
            public int is_show_new_index;

            public String video_director;
            public String video_actor;
            public int point;
            public int play_count;
            public String vote_count;
            public int video_type;
            public String begin_time;
            public String new_index_release_time;
            public String summary;
        }

        public Data l;
        public Result result;
    }
}

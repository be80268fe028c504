/*
 * Searches media assets by a key within a media asset category, one page at a time, and describes
 * the reply. The constructor sets the key, the category id and the paging, replacing the defaults
 * of page 0 and size 18. The search type is three values joined by "|". getParentApi returns null
 * here, while the other requests in this package return N1AMain.class. The Response gives
 * per-category counts, the matched items and the totals as strings.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;

import java.io.Serializable;
import java.util.List;

public class N39A31SearchEntity extends APIParams<N39A31SearchEntity.Response> {

    private String nns_func = "search_media_assets_item_v2";
    private String nns_search_type = "pinyin_likechar|en_likechar|name_likechar";
    private String nns_search_key;
    private String nns_media_assets_category_id;
    private int nns_page_index = 0;
    private int nns_page_size = 18;

    /**
     * The first argument goes to nns_media_assets_category_id and the second to nns_search_key.
     * For example, ("c1", "ab", 1, 18) sets page index 1 and size 18.
     */
    public N39A31SearchEntity(String mediaAssetsId, String key, int pageIndex, int pageSize) {
        this.nns_search_key = key;
        this.nns_media_assets_category_id = mediaAssetsId;
        this.nns_page_index = pageIndex;
        this.nns_page_size = pageSize;
    }

    @Override
    public String getApiName() {
        return "n39_a_31";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        // Returns null rather than N1AMain.class, so APIParams receives no parent class for this
        // request.
        return null;
    }

    public static class Response implements Serializable {

            /**
             * Every field of an item is a String, counts and scores included, so numeric use needs
             * parsing.
             */
            public static class MusicItem implements Serializable {
                public String all_index;
                public String category_id;
                public String day_clicks;
                public String video_id;
                public String price_type;
                public String id;
                public String img_small;
                public String view_type;
                public String actor;
                public String img_v;
                public String img_s;
                public String img_big;
                public String new_index;
                public String img_normal;
                public String ui_style;
                public String watch_focus;
                public String play_count;
                public String img_h;
                public String online_time;
                public String play_count_v2;
                public String asset_import_id;
                public String total_clicks;
                public String collect_count;
                public String corner_mark_img;
                public String time_len;
                public String week_clicks;
                public String desc;
                public String point;
                public String name;
                public String month_clicks;
                public String corner_mark;
                public String new_index_release_time;
                public String billing;
                public String user_score;
                public String media_assets_id;
                public String video_type;
            }

        /**
         * Pairs a media_assets_id with a count, both kept as strings.
         */
        public static class Count implements Serializable {
            public String media_assets_id;
            public String count;
        }


        public List<Count> assets_category_count;
        public List<MusicItem> item;
        public Result result;
        /**
         * count_num and count_pages come as strings, unlike the int page counters in other
         * replies.
         */
        public String count_num;
        public String count_pages;

        public static class Result implements Serializable {
            public String state;
            public String reason;
        }
    }
}

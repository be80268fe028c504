/*
 * Requests a list of items for a media asset and category and describes the reply. The constructor
 * sets only the asset and category ids. The other private fields keep their initial values: "0"
 * for nns_include_category and null for the rest. The Response's l gives an item total as a string
 * and the items, each with images, names and an ArgList of string attributes.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

public class N39A1GetChannelListByMediaAssetsID extends APIParams<N39A1GetChannelListByMediaAssetsID.Response> {

    private String nns_func = "get_channel_list";
    private String nns_media_assets_id;
    private String nns_include_category = "0";
    private String nns_proxy_node_id;
    private String nns_order_type;
    private String nns_category_id;
    private String nns_area_code;

    /**
     * Sets no tag, unlike several other requests in this package.
     */
    public N39A1GetChannelListByMediaAssetsID(String mediaAssetsId, String categoryId) {
        nns_media_assets_id = mediaAssetsId;
        nns_category_id = categoryId;
    }

    @Override
    public String getApiName() {
        return "n39_a_1";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Response implements Serializable {
        /**
         * Every field is a String, including the position and limit values, so any numeric use
         * needs parsing.
         */
        public static class ArgList implements Serializable {
            public String pay_status;
            public String back_record_dat;
            public String c_ts_default_pos;
            public String c_ts_limit_min;
            public String caps;

            public String dvb;
            public String category;
            public String c_no;
            public String c_ts_limit_max;
            public String instance_id;

            public String template_id;
        }

        public static class Item implements Serializable {
            public String type;
            public String id;
            public String name;
            public String img_normal;
            public String img_big;

            public String img_small;
            public String img_h;
            public String import_id;
            public String activity_id;
            public String live_video_type;

            public String type_name;
            public String record_type;
            public ArgList arg_list;
        }

        /**
         * count is a String, so comparing it with il.size() needs a parse first.
         */
        public static class I implements Serializable {
            public String count;// 项目总数
            public ArrayList<Item> il;
        }

        public static class Result implements Serializable {
            public String reason;
            public String state;
        }

        public I l;
        public Result result;
    }
}

/*
 * Checks whether the user may play a given video and, if not, which products could grant access.
 * The constructor takes the category, asset, video, type, index and quality, plus a time window
 * given as day, begin and length. The area code is read from global parameters when the object is
 * created. The reply carries the result with an order URL, preview and DRM flags, and the product
 * list.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;
import com.dalnorix.superme.phone.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

public final class N51A7CheckAuthByMedia extends APIParams<N51A7CheckAuthByMedia.Response> {
    private String nns_func = "check_auth_by_media";
    /**
     * Read when the object is built, so a later change to the global area code does not reach a
     * request that already exists.
     */
    private String nns_area_code = CommonUtils.getGlobalParams("area_code");
    /**
     * Public with a default of "1", so a caller may change it after construction.
     */
    public String nns_is_need_other_quality = "1";
    private String nns_category_id;
    private String nns_media_assets_id;
    private String nns_video_id;
    private int nns_video_type;
    private int nns_video_index;
    private String nns_day;
    private String nns_begin;
    private String nns_time_len;
    private String nns_media_id;
    private String nns_quality;


    /**
     * day, begin and timeLen are stored as strings without checks; the type and index ints are
     * copied as given.
     */
    public N51A7CheckAuthByMedia(String categoryId, String mediaAssetsId, String videoId, int videoType, int videoIndex, String quality, String day, String begin, String timeLen) {
        nns_category_id = categoryId;
        nns_media_assets_id = mediaAssetsId;
        nns_video_id = videoId;
        nns_video_type = videoType;
        nns_video_index = videoIndex;
        nns_day = day;
        nns_begin = begin;
        nns_time_len = timeLen;
        nns_quality = quality;
    }

    @Override
    public String getApiName() {
        return "n51_a_7";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Response implements Serializable {
        public Result result;
        public ArgList arg_list;
        public ArrayList<Product> product_list;

        public static class Result implements Serializable {
            /**
             * state and new_state are strings, and order_url sits in the result rather than in
             * arg_list.
             */
            public String state;
            public String reason;
            public String new_state;
            public String order_url;
        }

        public static class Product implements Serializable {
            public String name;
            public String id;
            public String auth_state;
        }

        /**
         * Every flag and time here is a string, preview_time included, so numeric use needs
         * parsing.
         */
        public static class ArgList implements Serializable {
            public String is_support_preview;
            public String preview_time;
            public String is_support_coupon;
            public String coupon_info;
            public String preview_infos;
            public String preview_free_index;
            public String isothercdn;
            public String client_ip;
            public String drm_flag;
            public String drm_encrypt_solution;
        }

    }
}

/*
 * Checks playback rights and, in the same call, fetches the media to play for one video. It takes
 * the same arguments as N51A7CheckAuthByMedia and also sends the device time zone. The reply
 * extends that check's result with a video block: a video holds one index, and the index holds
 * metadata entries, one media entry and a list of further media. Each media entry gives URLs,
 * quality and timing. N51A9ApplyPreView reuses this Response type.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;
import com.dalnorix.superme.phone.utils.CommonUtils;
import com.dalnorix.superme.phone.utils.Tools;

import java.io.Serializable;
import java.util.ArrayList;

public final class N51A8ApplyPlay extends APIParams<N51A8ApplyPlay.Response> {
    private String nns_func = "check_auth_and_get_media_by_media";
    private String nns_area_code = CommonUtils.getGlobalParams("area_code");
    /**
     * The area code and the time zone are fixed when the object is created, because field
     * initialisers run before the constructor.
     */
    private String nns_time_zone = Tools.getTimeZone();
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


    public N51A8ApplyPlay(String categoryId, String mediaAssetsId, String videoId, int videoType, int videoIndex, String quality, String day, String begin, String timeLen) {
        nns_category_id = categoryId;
        nns_media_assets_id = mediaAssetsId;
        nns_video_id = videoId;
        nns_video_type = videoType;
        nns_video_index = videoIndex;
        nns_day = day;
        nns_begin = begin;
        nns_time_len = timeLen;
        nns_quality = quality;
        // No separator is added, so the tag is N51A8ApplyPlaycheck_auth_and_get_media_by_media.
        setTag(N51A8ApplyPlay.class.getSimpleName()+nns_func);
    }

    @Override
    public String getApiName() {
        return "n51_a_8";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Response implements Serializable {
        public Result result;
        public ArgList arg_list;
        public ArrayList<Product> product_list;
        /**
         * video is present only in this reply shape, not in the N51A7CheckAuthByMedia reply, which
         * otherwise matches it closely.
         */
        public Video video;

        public static class Result implements Serializable {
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

        public static class ArgList implements Serializable {
            public String client_ip;
            public String is_support_preview;
            public String preview_time;
            public String drm_encrypt_solution;
            public String drm_flag;
            public String isothercdn;
        }

        public static class Video implements Serializable {
            public String id;
            public String cp_id;
            public String is_support_ncl;
            public Index index;
        }

        public static class Index implements Serializable {
            public String id;
            public ArrayList<Meta> metadata;
            public String index_num;
            public Media media;
            /**
             * media is a single entry and media_other a list of further entries, all with the same
             * fields.
             */
            public ArrayList<Media> media_other;
        }

        /**
         * Each metadata entry carries a begin and an end plus an image, URL, action and content,
         * all as strings.
         */
        public static class Meta implements Serializable {
            public String name;
            public String type;
            public String begin;
            public String end;
            public String img;
            public String url;
            public String action;
            public String content;
        }

        public static class Media implements Serializable {
            public String begin_play_time;
            public String play_time_len;
            public String url;
            public String id;
            public String quality;
            public String dimensions;
            public String filetype;
            public String import_source;
            public String file_id;
            public String ts_limit_min;
            public String ts_default_pos;
            public String url_backup;
            public String original_id;

            /**
             * Returns only the quality, so converting a Media, or a list of them, to a string
             * shows quality values; a null quality prints as null.
             */
            @Override
            public String toString() {
                return quality;
            }
        }

    }
}

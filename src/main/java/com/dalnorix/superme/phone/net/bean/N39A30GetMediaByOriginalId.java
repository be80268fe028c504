/*
 * Looks up media by an original video id and an index id, and describes the reply. The constructor
 * stores both ids and sets a tag. It passes the global parameter stb_n39_interface_url to
 * setBaseUrl only when that value is non-empty; otherwise setBaseUrl is not called. The reply
 * splits into video_info, video_index_info and a video_media list, with result for the status.
 */
package com.dalnorix.superme.phone.net.bean;

import android.text.TextUtils;

import com.dalnorix.superme.phone.net.APIParams;
import com.dalnorix.superme.phone.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;

public final class N39A30GetMediaByOriginalId extends APIParams<N39A30GetMediaByOriginalId.Response> {

    private String nns_func = "get_media_by_original_id";
    private String nns_tag = "26";
    public String nns_video_original_id;
    public String nns_video_index_original_id;

    public N39A30GetMediaByOriginalId(String videoOriginId, String videoIndex) {
        this.nns_video_original_id = videoOriginId;
        this.nns_video_index_original_id = videoIndex;
        setTag(N39A30GetMediaByOriginalId.class.getSimpleName() + "/" + nns_func);
        // getGlobalParams is called twice, once for the test and once for the value passed, so the
        // second read is the one used. TextUtils.isEmpty treats both null and "" as empty, and
        // either skips setBaseUrl.
        if (!TextUtils.isEmpty(CommonUtils.getGlobalParams("stb_n39_interface_url"))) {
            setBaseUrl(CommonUtils.getGlobalParams("stb_n39_interface_url"));
        }
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    @Override
    public String getApiName() {
        return "n39_a_30";
    }

    public static class Response implements Serializable {
        public static class Result implements Serializable {
            public String reason;
            public String state;
        }

        public static class VideoMedia implements Serializable {
            public String id;
            public String tag;
            public String caps;
            public String state;
            public String online_time;
            public String user_score;
            public String dimensions;
            public String type;
        }

        public static class VideoIndexInfo implements Serializable {
            /**
             * Every field here is a String, including the time length and the index number.
             */
            public String nns_drm_flag;
            public String nns_import_id;
            public String nns_original_id;
            public String nns_vod_id;
            public String nns_time_len;
            public String nns_id;
            public String nns_index;
            public String nns_import_status;
            public String nns_name;
        }

        public static class VideoInfo implements Serializable {
            public String nns_original_id;

            public String nns_all_index;
            public String nns_asset_import_id;
            public String nns_id;
            public String nns_name;
            public String nns_new_index;
            public String nns_tag;

        }
        public Result result;
        public VideoIndexInfo video_index_info;
        public VideoInfo video_info;
        /**
         * video_media is a list, while the index and video info are single objects.
         */
        public ArrayList<VideoMedia> video_media;
    }
}

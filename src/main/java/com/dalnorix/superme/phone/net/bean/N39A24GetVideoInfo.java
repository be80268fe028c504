/*
 * Requests detail for one video and describes the reply. The constructor sets nns_video_id and a
 * tag, and nns_video_type stays at 0. The reply's i holds the images, name and type. The detail
 * sits in i.arg_list.vod_info: counts and scores, actor and director labels, and an asset list of
 * asset and category names and ids.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

public final class N39A24GetVideoInfo extends APIParams<N39A24GetVideoInfo.Response> {

    private String nns_func = "get_video_info_v3";

    public N39A24GetVideoInfo(String videoId) {
        // The assignment compiles although nns_video_id is declared further down. Fields are in
        // scope across the whole class, and initialisers such as nns_video_type = 0 run before
        // this body.
        nns_video_id = videoId;
        setTag(N39A24GetVideoInfo.class.getSimpleName() + "/" + nns_func);
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    @Override
    public String getApiName() {
        return "n39_a_24";
    }

    public String nns_video_id;
    /**
     * Public and not set by the constructor, so a caller that needs another value assigns it after
     * construction.
     */
    public int nns_video_type = 0;

    public static final class Response implements Serializable {
        public static class Result implements Serializable {
            public String reason;
            public String state;
        }

        public static class ArgList implements Serializable {
            public VodInfo vod_info;
        }

        public static class VodInfo implements Serializable {
            public String kind;
            public int time_len;
            public int play_count;
            public String actor;
            public String director;
            public AssetList asset_list;
            public String show_time;
            public String area;
            public int view_type;
            public int video_new_index;
            public String summary;
            public String offline_download_support;
            public ActorLabelList actor_label_list;
            public DirectorLabelList director_label_list;
            public String index_order;
            public String index_ui_style;
            public int index_count;
            /**
             * point and user_score are floats, so fractional values such as 8.5 are kept. Most
             * scores in the other replies here are ints or strings.
             */
            public float point;
            public String import_id;
            public float user_score;
            public int score_times;
            public String definition;
            public String original_id;
        }

        /**
         * The actor and director lists each wrap their array in one extra object, so the labels
         * sit at actor_label_list.actor_label and director_label_list.director_label.
         */
        public static class ActorLabelList implements Serializable {
            public ArrayList<ActorLabel> actor_label;
        }

        public static class ActorLabel implements Serializable {
            public String label_id;
            public String name;
        }

        public static class DirectorLabelList implements Serializable {
            public ArrayList<DirectorLabel> director_label;
        }

        public static class DirectorLabel implements Serializable {
            public String label_id;
            public String name;
        }

        public static class AssetList implements Serializable {
            public ArrayList<Asset> asset;
        }

        public static class Asset implements Serializable {
            public String category_name;
            public String asset_name;
            public String asset_id;
            public String category_id;
        }

        public static class Info implements Serializable {
            public String id;
            public String img_v;
            public String img_s;
            public String img_h;
            public String name;
            public String type;
            public ArgList arg_list;
        }

        public Result result;
        /**
         * The video object is read from a field named i, not l or il as in the other replies.
         */
        public Info i;
    }
}

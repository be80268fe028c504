/*
 * Asks for the content of one ad position by its id. The reply's ad_info groups the creatives into
 * four lists: animations, videos, images and texts. Each list carries display settings as strings
 * (action, scale, alpha, interval), and its entries share the AdUrl shape with a URL, a link and a
 * video reference. getParentApi returns null here, as in N7A2GetAdInfoByVideoId.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

public class N7A3GetAdInfoByAdPos extends APIParams<N7A3GetAdInfoByAdPos.Response> {
    private String nns_func = "get_ad_info_by_ad_pos";
    private String nns_ad_pos_id;

    public N7A3GetAdInfoByAdPos(String nns_ad_pos_id) {
        this.nns_ad_pos_id = nns_ad_pos_id;
    }

    @Override
    public String getApiName() {
        return "n7_a_3";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return null;
    }

    public static class Response implements Serializable {
        public AdInfo ad_info;
    }

    public static class AdInfo implements Serializable {
        public String id;
        public String name;
        public AnimateList animate_list;
        public VideoList video_list;
        public ImageList image_list;
        public TextList text_list;
    }

    /**
     * The four list classes have identical settings fields and differ only in the name of their
     * entry list, which must match the JSON key.
     */
    public static class TextList implements Serializable {
        public String action;
        public String scale;
        public String alpha;
        public String interval;
        public ArrayList<AdUrl> texts;
    }

    public static class ImageList implements Serializable {
        public String action;
        public String scale;
        public String alpha;
        public String interval;
        public ArrayList<AdUrl> images;
    }

    public static class VideoList implements Serializable {
        public String action;
        public String scale;
        public String alpha;
        public String interval;
        public ArrayList<AdUrl> videos;
    }

    public static class AnimateList implements Serializable {
        public String action;
        public String scale;
        public String alpha;
        public String interval;
        public ArrayList<AdUrl> animates;
    }

    /**
     * One shape serves every creative kind, with video_type and video_id alongside url and link.
     */
    public static class AdUrl implements Serializable {
        public String video_type;
        public String video_id;
        public String url;
        public String link;
    }
}

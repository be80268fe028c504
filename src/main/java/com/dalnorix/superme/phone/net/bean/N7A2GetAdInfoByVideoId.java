/*
 * Asks for the ad positions linked to one video. The reply body is treated as a bare JSON array,
 * so N7A2Parser wraps it in an object before handing it to EncryptGsonParser, which lets the array
 * fill Response.data. Each AdPosInfo gives size and position both as absolute values and as
 * percentages, along with alive time, begin time, event and shape type, all as strings.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;
import com.dalnorix.superme.phone.net.EncryptGsonParser;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.obdezo.agility.util.IOUtils;

public class N7A2GetAdInfoByVideoId extends APIParams<N7A2GetAdInfoByVideoId.Response> {
    private String nns_func = "get_ad_info_by_video_id";
    private String nns_video_id;
    private String nns_media_assets_id;
    private String nns_category_id;
    private int nns_video_type = 0;
    private int nns_video_index_num;

    /**
     * Arguments are copied as given; video_index_num fills nns_video_index_num, and no value is
     * checked.
     */
    public N7A2GetAdInfoByVideoId(String nns_video_id, String nns_media_assets_id, String nns_category_id, int nns_video_type, int video_index_num) {
        this.nns_video_id = nns_video_id;
        this.nns_media_assets_id = nns_media_assets_id;
        this.nns_video_type = nns_video_type;
        this.nns_category_id = nns_category_id;
        this.nns_video_index_num = video_index_num;
    }

    @Override
    public String getApiName() {
        return "n7_a_2";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return null;
    }

    public static final class N7A2Parser extends EncryptGsonParser<Response> {
        @Override
        public void parse(InputStream is) throws Exception {
            // The whole stream is read into one string first, so the full body is in memory before
            // parsing starts.
            String json = IOUtils.stream2String(is);
            // The key data matches the field name in Response, so [{"id":"1"}] becomes
            // {data:[{"id":"1"}]} and yields a one-element list.
            json = "{data:" + json + "}";
            super.parse(json);
        }
    }

    public static class Response implements Serializable {
        public ArrayList<AdPosInfo> data;
    }

    public static class AdPosInfo implements Serializable {
        public String id;
        public String name;
        public String w;
        public String h;
        public String x;
        public String y;
        public String w_percent;
        public String h_percent;
        public String x_percent;
        public String y_percent;
        public String alive_time;
        public String begin_time;
        public String event;
        public String sharp_type;
    }
}

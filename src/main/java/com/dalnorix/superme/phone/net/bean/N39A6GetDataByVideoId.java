/*
 * Builds a request for statistics on one or more videos, sent as a single comma-separated id
 * string. The reply's item list gives, for each entry, an arg_list of click, favourite, score and
 * vote counts, all as strings. The two constructors differ only in whether the caller or the class
 * joins the ids.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class N39A6GetDataByVideoId extends APIParams<N39A6GetDataByVideoId.Response> {
    private String nns_func = "get_dy_data_by_video_id";
    private String nns_video_ids = "";


    /**
     * The string is stored as given, so it must already be comma-separated when several ids are
     * meant.
     */
    public N39A6GetDataByVideoId(String videoIds) {
        nns_video_ids = videoIds;
    }

    /**
     * Each id gets a leading comma, so [a, b] builds ",a,b" and ends as "a,b". The list itself
     * must not be null, or the for-each loop throws.
     */
    public N39A6GetDataByVideoId(List<String> videoIds) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String id : videoIds) {
            stringBuilder.append(",").append(id);
        }
        // drop the leading comma; an empty list keeps the empty id string
        nns_video_ids = stringBuilder.length() > 0 ? stringBuilder.substring(1) : "";
    }

    @Override
    public String getApiName() {
        return "n39_a_6";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }


    public static class Response implements Serializable {
        public I l;

        public static class I implements Serializable {
            public ArrayList<Il> il;
        }

        public static class Il implements Serializable {
            public String type;
            public String id;
            public ArgList arg_list;
        }

        public static class ArgList implements Serializable {
            public String week_click;
            public String total_click;
            public String month_click;
            public String collect_count;
            public String day_click;
            public String score;
            public String zan_percent;
            public String bad;
            public String good;
        }
    }


}

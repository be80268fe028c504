/*
 * Requests base info, corner mark, score and dynamic data for several videos in one call and
 * describes the reply. The constructor joins the given ids into one comma-separated string and
 * sets a tag. The nested DataParser rewrites the raw reply text before passing it to the inherited
 * gson field, so an empty corner_mark array becomes an object that fits CornerMark. Response.l.il
 * holds Info entries, each with its data under arg_list.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;
import com.dalnorix.superme.phone.net.EncryptGsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class N39A20GetVideoInfoList extends APIParams<N39A20GetVideoInfoList.Response> {

    /**
     * parse reads the inherited gson field only when it is non-null; with no gson set, the cleaned
     * text is dropped and nothing is parsed.
     */
    public static class DataParser extends EncryptGsonParser<Response> {

        @Override
        protected void parse(String data) throws Exception {
            // String.replace removes every U+FEFF character anywhere in the text, not only a
            // leading one.
            data = data.replace("\uFEFF", "");
            // an empty corner_mark comes as an array; turn it into an object
            data = data.replace("\"corner_mark\":[]", "\"corner_mark\":{}");
            if (gson != null) {
                // getBytes() encodes with the platform default charset.
                gson.parse(data.getBytes());
            }
        }
    }

    private String nns_func = "get_video_info_list";
    private String nns_info_type = "base_info,corner_mark,score,dynamic_data";
    private String nns_video_ids;

    public N39A20GetVideoInfoList(List<String> videoIds) {
        StringBuilder sb = new StringBuilder();
        // For ["a","b"] the loop builds "a,b," and the next line drops the trailing comma to give
        // "a,b". An empty list leaves the builder empty, so the result is "". A null element is
        // appended as "null", and a null list throws NullPointerException at this loop.
        for (String id : videoIds) {
            sb.append(id).append(",");
        }

        nns_video_ids = sb.length() > 0 ? sb.deleteCharAt(sb.length() - 1).toString() : "";
        setTag(N39A20GetVideoInfoList.class.getSimpleName() + "/" + nns_func);
    }

    @Override
    public String getApiName() {
        return "n39_a_20";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Response implements Serializable {

        public static class DynamicDataBean implements Serializable {
            public String total_click;
            public String collect_count;
        }

        public static class BaseInfo implements Serializable {
            public String time_len_second;
            public String import_id;

            public String video_new_index;
            public String series_id;
            public String all_index;
            public String kind;
            public String name;

            public String play_count_v2;
            public String img_v;
            public String new_index_release_time;
            public String img_h;
            public String view_type;

            public String info;
            public String img_s;
            public String collect_count;
        }

        public static class Result implements Serializable {
            public String reason;
            public int state;
        }

        public static class ArgList implements Serializable {
            public String score;
            public BaseInfo base_info;
            public CornerMark corner_mark;
            public DynamicDataBean dynamic_data;
        }

        public static class CornerMark implements Serializable {
            /**
             * Starts as "" rather than null whenever a CornerMark is created through its
             * constructor.
             */
            public String corner_mark_img_1 = "";
        }

        public static class Data implements Serializable {
            public ArrayList<Info> il;
        }

        public static class Info implements Serializable {

            public String id;
            public String type;
            public String artithmeticId;
            public String estimateId;

            public ArgList arg_list;
        }

        public Data l;
        public Result result;
    }
}

/*
 * Describes one request that fetches every ad for an ad position, along with the typed shape of
 * its reply. The constructor takes the position id. getApiName and getParentApi give the APIParams
 * framework the call's name and the parent API it belongs to. A reply arrives as Response, which
 * holds a Result status and an L wrapper around a list of IL ad entries, each with its own list of
 * Content items.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

public class N7A6GetAllAdInfoByAdPos extends APIParams<N7A6GetAllAdInfoByAdPos.Response> {
    /**
     * Fixed function name; only the position id varies per request.
     */
    private String nns_func = "get_ad_all_info_by_ad_pos";
    private String nns_ad_pos_id;

    public N7A6GetAllAdInfoByAdPos(String id) {
        nns_ad_pos_id = id;
    }

    @Override
    public String getApiName() {
        return "n7_a_6";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Result implements Serializable {
        public String reason;
        public String state;
    }

    public static class L implements Serializable {
        public ArrayList<IL> il;
    }

    public static class Content implements Serializable {
        public String content_id;
        public String data;
        public String data_type;
        public String link;

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            Content content = (Content) o;
            // Compares all four fields, treating two nulls as equal, so items can be matched or
            // deduplicated by value.
            return (content_id != null ? content_id.equals(content.content_id) : content.content_id == null)
                    && (data != null ? data.equals(content.data) : content.data == null)
                    && (data_type != null ? data_type.equals(content.data_type) : content.data_type == null)
                    && (link != null ? link.equals(content.link) : content.link == null);
        }

        @Override
        public int hashCode() {
            // Combines the same four fields as equals, with null counting as 0; for content_id "a"
            // and the rest null the result is 97 × 31³ = 2889727.
            int result = content_id != null ? content_id.hashCode() : 0;
            result = 31 * result + (data != null ? data.hashCode() : 0);
            result = 31 * result + (data_type != null ? data_type.hashCode() : 0);
            result = 31 * result + (link != null ? link.hashCode() : 0);
            return result;
        }
    }

    public static class IL implements Serializable {
        public String id;
        public String name;
        public String provider_id;
        public String provider_name;
        public String content_type;
        public String action;
        public String scale;
        public String interval;
        public String alpha;

        public ArrayList<Content> content_list;

    }

    public static class Response implements Serializable {
        public Result result;
        public L l;
    }

}

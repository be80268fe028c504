/*
 * Describes one request with fixed function and type strings and fixed answers to the two
 * APIParams overrides. The nested Response holds a result status and a list of entries, each
 * nesting a second list of image URLs.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

public final class N36A4GetPublicImage extends APIParams<N36A4GetPublicImage.Response> {

    private String nns_func = "get_public_image_v2";
    private String nns_type = "public_product_image";

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    @Override
    public String getApiName() {
        return "n36_a_4";
    }

    public static class Response implements Serializable {
        public Result result;
        /**
         * Reaching a URL takes il, then l, then that l's own il, then img_url. For example,
         * il.get(0).l.il.get(0).img_url is the first image of the first entry.
         */
        public ArrayList<IL> il;

        public static class Result implements Serializable {
            public String state;
            public String reason;
        }

        public static class IL implements Serializable {
            public String id;
            public String name;
            public L l;
        }

        public static class L implements Serializable {
            public ArrayList<PageItem> il;
        }

        public static class PageItem implements Serializable {
            public String img_url;
        }
    }
}

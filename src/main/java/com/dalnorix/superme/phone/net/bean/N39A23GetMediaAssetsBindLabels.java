/*
 * Requests the labels bound to a media asset in a category and describes the reply; the
 * constructor sets both ids and a tag built from the class name and nns_func. The reply nests l.il
 * entries, each holding a label_list whose il lists labels by id, type and name.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

public final class N39A23GetMediaAssetsBindLabels extends APIParams<N39A23GetMediaAssetsBindLabels.Response> {

    private String nns_func = "get_media_assets_bind_labels_v2";
    /**
     * These two fields are public, unlike nns_func, so code holding the object can change them
     * after construction.
     */
    public String nns_category_id;
    public String nns_media_assets_id;

    public N39A23GetMediaAssetsBindLabels(String mediaAssetsId, String categoryId) {
        this.nns_media_assets_id = mediaAssetsId;
        this.nns_category_id = categoryId;
        setTag(N39A23GetMediaAssetsBindLabels.class.getSimpleName() + "/" + nns_func);
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    @Override
    public String getApiName() {
        return "n39_a_23";
    }

    public static class Response implements Serializable {

        public static class L implements Serializable{
            public ArrayList<IndexList> il;
        }

        public static class IndexList implements Serializable {
            public String id;
            public String type;
            public String name;

            public ArgList arg_list;
        }

        public static class ArgList implements Serializable {
            public LabelList label_list;
        }

        public static class LabelList implements Serializable {
            public ArrayList<Label> il;
        }

        public static class Label implements Serializable {
            public String id;
            public String type;
            public String name;
        }

        /**
         * Only l is mapped; this Response declares no result field, unlike the other replies here.
         */
        public L l;
    }
}

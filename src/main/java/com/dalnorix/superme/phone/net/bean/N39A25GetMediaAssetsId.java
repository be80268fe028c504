/*
 * Requests information on one media asset and describes the reply. The reply holds the asset's id,
 * name, type and two images, plus an arg_list.category_list of categories, each with several image
 * URLs and child category references. The constructor sets only the asset id and no tag.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

public class N39A25GetMediaAssetsId extends APIParams<N39A25GetMediaAssetsId.Response> {

    private String nns_func = "get_media_assets_info_v2";
    private String nns_media_assets_id;

    public N39A25GetMediaAssetsId(String nns_media_asset_id) {
        this.nns_media_assets_id = nns_media_asset_id;
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    @Override
    public String getApiName() {
        return "n39_a_25";
    }

    public static class Response implements Serializable {
        public static class ArgList implements Serializable {
            public ArrayList<Category> category_list;
        }

        public static class Category implements Serializable {
            public String img1;
            public String img0;
            public String name;
            public String img2;
            public String img_select_img;
            public String id;
            public String img_content_background;
            public String img_icon;
            public String img_focus_img;
            public String img_default_img;
            public String type;

            public ArrayList<CategoryChild> child_category_list;
            /**
             * Not set anywhere in this class and false by default, so it holds whatever a holder
             * of the Category assigns, kept beside the reply values.
             */
            public boolean isSelected;

        }

        /**
         * Child entries keep only a type and an id.
         */
        public static class CategoryChild implements Serializable {
            public String type;
            public String id;
        }

        public static class Result implements Serializable {
            public String reason;
            public String state;
        }

        public ArgList arg_list;
        public String name;
        public String id;
        public String img0;
        public String img1;
        public String type;
        public Result result;
    }
}

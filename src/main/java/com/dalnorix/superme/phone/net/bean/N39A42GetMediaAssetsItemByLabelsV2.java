/*
 * Describes one paged request that fetches media-asset items filtered by label ids, along with the
 * JSON shape of its reply. The constructor writes the asset, category, label and paging values
 * over the field defaults. getApiName and getParentApi supply the identifiers that the base
 * APIParams type reads. Response is the generic argument that binds the reply to nested beans: a
 * result status, the item list with its paging block, and category info.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;

import java.util.List;

public class N39A42GetMediaAssetsItemByLabelsV2 extends APIParams<N39A42GetMediaAssetsItemByLabelsV2.Response> {
    private String nns_func = "get_media_assets_item_by_labels_v2";
    private String nns_cp_id;
    /**
     * The constructor always replaces the page index 0 and size 1000 defaults, since it is the
     * only constructor. The sort type and the category flag keep their initial values.
     */
    private int nns_page_index = 0;
    private int nns_page_size = 1000;
    private String nns_sort_type = "default";
    private int nns_include_category = 0;
    private String nns_video_label_id = "";
    private String nns_media_assets_id;
    private String nns_category_id;


    /**
     * labels is stored in nns_video_label_id unchanged, so the caller must join several label ids
     * itself. pageStartIndex and pageSize are not range-checked.
     */
    public N39A42GetMediaAssetsItemByLabelsV2(String mediaAssetsId, String categoryId, String labels, int pageStartIndex, int pageSize) {
        nns_media_assets_id = mediaAssetsId;
        nns_category_id = categoryId;
        nns_page_index = pageStartIndex;
        nns_page_size = pageSize;
        nns_video_label_id = labels;
        // The tag joins the class name and the function with a slash, giving
        // N39A42GetMediaAssetsItemByLabelsV2/get_media_assets_item_by_labels_v2.
        setTag(N39A42GetMediaAssetsItemByLabelsV2.class.getSimpleName() + "/" + nns_func);
    }

    @Override
    public String getApiName() {
        return "n39_a_42";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Response {
        public ResultBean result;
        public LBean l;
        public IBean i;

        public static class ResultBean {
            public int state;
            public String reason;
        }

        public static class LBean {
            public PageCtrlBean page_ctrl;
            public List<IlBean> il;

            /**
             * cur_page and total_page are ints but total_rows is a string, so a caller doing
             * arithmetic on the row count must parse it first.
             */
            public static class PageCtrlBean {
                public int cur_page;
                public int total_page;
                public String total_rows;
            }

            public static class IlBean {
                public String id;

                public String type;
                public String cp_id;
                public String img_s;
                public String img_v;
                public String img_small;
                public String img_normal;
                public String name;
                public String img_big;
                public String img_h;
                /**
                 * arg_list mixes typed ints, such as the scores and new_index, with counts kept as
                 * strings, such as collect_count and play_count_v2.
                 */
                public ArgListBean arg_list;


                public static class ArgListBean {

                    public String time_len;

                    public int user_score;
                    public int is_show_new_index;

                    public int douban_score;
                    public String collect_count;

                    public String video_type;

                    public String video_id;

                    public String new_index_release_time;

                    public String area;

                    public String point;

                    public String online_time;

                    public String view_type;
                    public String play_count_v2;

                    public String kind;
                    public int new_index;
                    public String video_actor;
                    public String video_director;
                    public String all_index;
                }
            }
        }

        public static class IBean {
            public CategoryInfoBean category_info;

            public static class CategoryInfoBean {
                public String end_time;
                public String begin_time;
                public String ui_style;
            }
        }
    }
}

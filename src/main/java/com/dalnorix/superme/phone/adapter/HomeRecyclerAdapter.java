/*
 * Builds the home screen list as a vertical run of rows, each a RecyclerData whose type picks one
 * of three layouts: a header carousel, a section title, or a horizontal strip of content cards.
 * onBindViewHolder sends each row by that type to bindHeader, bindTitle or bindContent.
 * bindContent gives each strip its own ContentAdapter, which picks a card layout per ContentItem
 * type. Taps on carousel pages and on cards both build a PlayerActivity.Builder, choosing LIVE
 * when the item type equals TYPE_ITEM_LIVE and VOD otherwise, while a title's "more" link opens
 * VodVideoListActivity.
 */
package com.dalnorix.superme.phone.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnorix.superme.phone.App;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.activity.VodVideoListActivity;
import com.dalnorix.superme.phone.module.VideoInfoManager;
import com.dalnorix.superme.phone.play.PlayerActivity;
import com.dalnorix.superme.phone.play.bean.MediaParams;
import com.dalnorix.superme.phone.utils.Tools;
import com.dalnorix.superme.phone.viewgroup.RoundViewPager;
import com.dalnorix.superme.phone.viewgroup.ViewPagerPageController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.obdezo.agility.util2.UIUtils;

public class HomeRecyclerAdapter extends BaseSimpleRecycleAdapter<HomeRecyclerAdapter.RecyclerData> {
    /**
     * Set in the constructor and used, instead of a view's context, by the Glide loads in
     * ContentAdapter and by recyclerTitleClick.
     */
    private Context context;

    public HomeRecyclerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemLayout(int viewType) {
        // Unknown view types fall through to -1, so every new row type needs a case here and in
        // onBindViewHolder. Both title types share one layout and both item types share the strip
        // layout; the differences are handled at bind time.
        int layoutId = -1;
        switch (viewType) {
            case RecyclerData.TYPE_HEAD:
                layoutId = R.layout.fragment_recycler_head;
                break;
            case RecyclerData.TYPE_TITLE:
            case RecyclerData.TYPE_TITLE_MORE:
                layoutId = R.layout.fragment_recycler_title;
                break;
            case RecyclerData.TYPE_ITEM_LIVE:
            case RecyclerData.TYPE_ITEM_VOD:
                layoutId = R.layout.fragment_recycler_item;
                break;
        }
        return layoutId;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        RecyclerData data = getItem(position);
        // The switch mirrors getItemLayout, so each bind method finds the view ids of the layout
        // chosen for the same type.
        switch (data.type) {
            case RecyclerData.TYPE_HEAD:
                bindHeader(holder, data);
                break;
            case RecyclerData.TYPE_TITLE:
            case RecyclerData.TYPE_TITLE_MORE:
                bindTitle(holder, data);
                break;
            case RecyclerData.TYPE_ITEM_LIVE:
            case RecyclerData.TYPE_ITEM_VOD:
                bindContent(holder, data);
                break;
        }
    }


    @Override
    public int getItemViewType(int position) {
        RecyclerData data = getItem(position);
        return data.type;
    }

    private void bindHeader(ViewHolder holder, final RecyclerData data) {
        RoundViewPager roundViewPager = holder.getView(R.id.vod_base_head_roundviewpager);
        final ViewPagerPageController viewPageController = holder.getView(R.id.main_head_pageviewpager);
        // Pages are built in the same order as data.contentHead, so the position given by the
        // child click listener indexes straight back into contentHead; for example, tapping the
        // third page gives position 2 and contentHead.get(2).
        List<RoundViewPager.ContentHead.ContentHeadData> list = new ArrayList<>();
        for (RecyclerData.ContentHeadItem item : data.contentHead) {
            RoundViewPager.ContentHead.ContentHeadData imgData = new RoundViewPager.ContentHead.ContentHeadData(item.imgDefault, item.name);
            imgData.video_id = item.videoId;
            list.add(imgData);
        }
        // Set before updateImages so the listener is already in place when the pager reports that
        // setup is done, and only then is the page indicator attached to it.
        roundViewPager.setOnInitCompleteListener(new RoundViewPager.OnInitCompleteListener() {
            @Override
            public void onInitChangedComplete(RoundViewPager roundViewPager) {
                viewPageController.setViewPager(roundViewPager);
            }
        });
        roundViewPager.setOnChildClickListener(new RoundViewPager.OnChildClickListener() {
            @Override
            public void onChildClick(View view, int position) {
                recyclerHeadClick(view, data.contentHead.get(position), position);
            }
        });
        roundViewPager.updateImages(list);
    }

    private void bindTitle(ViewHolder holder, final RecyclerData data) {
        TextView titleName = holder.getView(R.id.list_title_title);
        TextView titleMore = holder.getView(R.id.list_title_more);
        titleName.setText(data.contentTitle.name);
        // Plain titles hide the "more" link with INVISIBLE, which keeps its space in the row. Only
        // TYPE_TITLE_MORE rows get a click handler.
        if (data.type == RecyclerData.TYPE_TITLE) {
            titleMore.setVisibility(View.INVISIBLE);
        } else {
            titleMore.setOnClickListener(v -> recyclerTitleClick(data));
        }
    }

    private void bindContent(ViewHolder holder, RecyclerData data) {
        RecyclerView recyclerView = holder.getView(R.id.recycler_items);
        // Each bind creates a fresh horizontal layout manager and ContentAdapter, so a recycled
        // row never shows the cards of the row it held before. A strip is rebuilt every time it is
        // bound.
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        ContentAdapter adapter = new ContentAdapter();
        recyclerView.setAdapter(adapter);
        adapter.addAll(data.contentItems);
        adapter.notifyDataSetChanged();
    }

    private void recyclerHeadClick(View view, RecyclerData.ContentHeadItem headItem, int position) {
        PlayerActivity.Builder builder;
        // Only an exact TYPE_ITEM_LIVE head type plays live; any other value, including an unset
        // 0, opens as VOD with the same ids.
        if (RecyclerData.TYPE_ITEM_LIVE == headItem.type) {
            builder = new PlayerActivity.Builder(MediaParams.VideoType.LIVE, headItem.videoId, headItem.mediaAssetId, headItem.categoryId);
        } else {
            builder = new PlayerActivity.Builder(MediaParams.VideoType.VOD, headItem.videoId, headItem.mediaAssetId, headItem.categoryId);
        }
        builder.setVideoName(headItem.name);
        PlayerActivity.forward(view.getContext(), builder.create());
    }

    private void recyclerTitleClick(RecyclerData titleData) {
        RecyclerData.ContentTitle title = titleData.contentTitle;
        // Opens the full list for the section using the title's own type, asset and category ids,
        // not those of any card in the strip.
        VodVideoListActivity.start(context, title.name, title.type, title.mediaAssetId, title.categoryId, true);
    }

    public static class RecyclerData {
        /**
         * The same ints serve as view types in both adapters and as the type field of head items
         * and cards, so one value decides both the layout and the player mode.
         */
        public static final int TYPE_HEAD = 100;
        public static final int TYPE_TITLE = 101;
        public static final int TYPE_TITLE_MORE = 103;
        public static final int TYPE_ITEM_LIVE = 104;
        public static final int TYPE_ITEM_VOD = 105;

        public static class ContentHeadItem {
            public String videoId;              //videoId
            public String mediaAssetId;         //mediaAssetId
            public String imgDefault;           //默认背景图
            public String imgSelect;            //选中背景图
            public String imgFocus;             //焦点背景图
            public String name;                 //名称
            public int type;                    //type
            public String categoryId;
        }

        public static class ContentTitle {
            public String templateId;           //模版
            public String templateInstanceId;   //实例
            public String mediaAssetId;         //mediaAssetId
            public String name;                 //名称
            public String categoryId;           //目录Id
            public String categoryType;         //目标类型
            public int type;                    //type
        }

        public static class ContentItem {
            public String videoId;              //视频Id
            public String mediaAssetId;         //mediaAssetId
            public String imgDefault;           //默认背景
            public String imgSelect;            //选中背景图
            public String imgFocus;             //焦点背景图
            public String name;                 //视频名称
            public String categoryId;           //目录Id
            /**
             * Starts as an empty string rather than null before it reaches Tools.setTextOrGone.
             */
            public String watchFocus = "";      //热度集数等
            /**
             * Only when this is true and the card is TYPE_ITEM_LIVE does ContentAdapter stretch
             * the card and add the top gap.
             */
            public boolean isHome = false;
            public int type;                    //type
        }

        public int type;
        public ContentTitle contentTitle;
        public List<ContentItem> contentItems;
        public List<ContentHeadItem> contentHead;

        /**
         * Returns a code without storing it in this.type, so the caller has to assign it. Example:
         * {"index_video_type":{"value":"live"}} gives 104 and "vod" gives 105. A missing key, any
         * other value or unparsable JSON all keep the default 105; unparsable JSON first prints
         * its stack trace.
         */
        public int parseType(String json) {
            int code = RecyclerData.TYPE_ITEM_VOD;
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("index_video_type")) {
                    JSONObject videoTypeJson = jsonObject.getJSONObject("index_video_type");
                    if (videoTypeJson.has("value")) {
                        String value = videoTypeJson.getString("value");
                        if ("live".equals(value)) {
                            code = TYPE_ITEM_LIVE;
                        } else if ("vod".equals(value)) {
                            code = TYPE_ITEM_VOD;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return code;
        }
    }

    /**
     * Inner, not static, so it can read the outer context for Glide. One instance serves a single
     * strip.
     */
    class ContentAdapter extends BaseSimpleRecycleAdapter<RecyclerData.ContentItem> {

        @Override
        public int getItemLayout(int viewType) {
            // The view type is the card's own type, so one strip may mix VOD and live cards. Any
            // other type gets -1.
            if (RecyclerData.TYPE_ITEM_VOD == viewType) {
                return R.layout.item_home_recom;
            } else if (RecyclerData.TYPE_ITEM_LIVE == viewType) {
                return R.layout.item_live_channel;
            }
            return -1;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            ImageView img = holder.getView(R.id.img_item_recom);
            TextView name = holder.getView(R.id.tv_item_name);
            ImageView imgVip = holder.getView(R.id.vip_image);
            TextView txtPro = holder.getView(R.id.txt_property);

            final RecyclerData.ContentItem data = getItem(position);
            name.setText(data.name);
            Tools.setTextOrGone(txtPro, data.watchFocus);
            if (RecyclerData.TYPE_ITEM_LIVE == data.type) {
                // Live and VOD cards use different fallback images, shown both while loading and
                // on failure.
                Glide.with(context).load(data.imgDefault).placeholder(R.mipmap.channel_default).error(R.mipmap.channel_default).into(img);
            } else {
                Glide.with(context).load(data.imgDefault).placeholder(R.mipmap.movie_default).error(R.mipmap.movie_default).into(img);
            }

            // The corner badge is looked up in VideoInfoManager by videoId, not taken from the
            // card. A null or empty URL hides the badge view, so a reused holder does not keep an
            // old badge.
            String cornerUrl = VideoInfoManager.getInstance().getCornerUrl(data.videoId);
            if (TextUtils.isEmpty(cornerUrl)) {
                imgVip.setVisibility(View.GONE);
            } else {
                imgVip.setVisibility(View.VISIBLE);
                Glide.with(context).load(cornerUrl).into(imgVip);
            }
            RelativeLayout recomItemLayout = holder.getView(R.id.layout_recom_item);
            // The lambda captures the card bound at this moment, so a tap plays the item this
            // holder shows now.
            recomItemLayout.setOnClickListener(v -> {
                PlayerActivity.Builder builder;
                if (RecyclerData.TYPE_ITEM_LIVE == data.type) {
                    builder = new PlayerActivity.Builder(MediaParams.VideoType.LIVE, data.videoId, data.mediaAssetId, data.categoryId);
                } else {
                    builder = new PlayerActivity.Builder(MediaParams.VideoType.VOD, data.videoId, data.mediaAssetId, data.categoryId);
                }
                builder.setVideoName(data.name);
                PlayerActivity.forward(v.getContext(), builder.create());
            });

            // The cast expects the card root to be a direct child of the strip's RecyclerView,
            // whose children carry RecyclerView.LayoutParams.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) recomItemLayout.getLayoutParams();
            // Home live channels fill the strip height (-1 is MATCH_PARENT), and their image
            // container is moved down by 25dp converted to pixels.
            if (data.isHome && data.type == RecyclerData.TYPE_ITEM_LIVE) {
                layoutParams.height = -1;                                   // 布局全屏
                View container = holder.getView(R.id.img_container);
                RelativeLayout.LayoutParams containerParam = (RelativeLayout.LayoutParams) container.getLayoutParams();
                containerParam.topMargin = UIUtils.dp2px(App.instance, 25F);// 图片上侧留白
                container.setLayoutParams(containerParam);
            }

            // Only the last card gets a right gap, given as 30 raw pixels rather than dp. For
            // example, with five cards position 4 gets 30 and positions 0 to 3 get 0.
            if (position == getItemCount() - 1) {
                layoutParams.rightMargin = 30;                             // 最右侧留白
            } else {
                // A recycled holder of the last card loses its gap.
                layoutParams.rightMargin = 0;
            }
            // Setting the params again makes the height and margin changes take effect on the next
            // layout.
            recomItemLayout.setLayoutParams(layoutParams);
        }

        @Override
        public int getItemViewType(int position) {
            RecyclerData.ContentItem data = getItem(position);
            // Card types feed getItemLayout, so VOD and live cards are kept in separate recycled
            // holder pools.
            return data.type;
        }
    }
}

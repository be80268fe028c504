/*
 * Binds a VideoBean onto a poster card view. setupItemView finds the card's child views through
 * BaseUtils.getViewByHolder and loads the poster and an optional corner mark with Glide. It then
 * shows or hides the text and mark views depending on whether their data is present.
 */
package com.dalnorix.superme.phone.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnorix.superme.phone.R;

import org.obdezo.agility.util.BaseUtils;

/**
 * Fills an item_vod_video poster card: poster, name, watch focus and corner mark.
 */
public final class VodVideoItemHelper {

    private VodVideoItemHelper() {
    }

    public static void setupItemView(View itemView, VideoBean bean) {
        ImageView poster = BaseUtils.getViewByHolder(itemView, R.id.img_item_recom);
        TextView name = BaseUtils.getViewByHolder(itemView, R.id.tv_item_name);
        TextView property = BaseUtils.getViewByHolder(itemView, R.id.txt_property);
        ImageView vip = BaseUtils.getViewByHolder(itemView, R.id.vip_image);
        // The check layout is hidden on every bind, so this card never shows a selection state.
        BaseUtils.<View>getViewByHolder(itemView, R.id.check_layout).setVisibility(View.GONE);
        Glide.with(itemView.getContext()).load(bean.imgUrl)
                .placeholder(R.mipmap.movie_default).error(R.mipmap.movie_default).into(poster);
        name.setText(bean.name);
        Tools.setTextOrGone(property, bean.watchFocus);
        // An empty corner mark URL hides the mark view. Otherwise the view is set visible again,
        // because a previous bind of the same view may have hidden it.
        if (TextUtils.isEmpty(bean.cornerMarkImg1)) {
            vip.setVisibility(View.GONE);
        } else {
            vip.setVisibility(View.VISIBLE);
            Glide.with(itemView.getContext()).load(bean.cornerMarkImg1).into(vip);
        }
    }

    /**
     * What a card shows and what a tap on it plays.
     */
    public static class VideoBean {
        public String videoId;
        public String mediaAssetId;
        public String categoryId;
        public String name;
        public String imgUrl;
        public String cornerMarkImg1;
        public String watchFocus;
    }
}

/*
 * Vertical list of channels on top of DragRecyclerView, where each row shows a poster loaded with
 * Glide and a name. The row whose videoId matches the current playing show is drawn selected.
 * setData copies a new list into this view's own field and into the adapter's backing list, then
 * redraws every row. setPlayingShow stores a new marker only when the videoId changes and then
 * redraws, and row taps go to the registered OnShowClickListener with the item and its position.
 */
package com.dalnorix.superme.phone.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.viewgroup.DragRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.obdezo.agility.adapter.SimpleRecycleAdapter;

/**
 * 频道列表
 */

public class ChannelListView extends DragRecyclerView {

    protected OnShowClickListener listener;
    protected RecyclerView.Adapter adapter;
    /**
     * This view's own copy of the rows; the adapter binds from its own list through getItem, not
     * from this field.
     */
    protected List<ChannelBean> data = new ArrayList<>();
    /**
     * Only its videoId is compared, so a bean holding just an id is enough to mark a row.
     */
    protected ChannelBean playingShow;

    public ChannelListView(Context context) {
        super(context);

        initialize();
    }

    public ChannelListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    public ChannelListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initialize();
    }

    private void initialize() {
        // List
        setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new ChannelAdapter();
        // setData casts this field back to ChannelAdapter, so it must stay that type.
        setAdapter(adapter);
    }

    public void setOnShowClickListener(OnShowClickListener listener) {
        this.listener = listener;
    }

    public void setData(List<ChannelBean> data) {
        // A null list is ignored and the current rows stay; an empty list clears them all.
        if (data != null) {
            this.data.clear();
            this.data.addAll(data);
            ((ChannelAdapter) adapter).removeAll();
            ((ChannelAdapter) adapter).getAll().addAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    public void setPlayingShow(ChannelBean channelBean) {
        // Example: the first bean A is stored; a later bean with A's videoId is skipped; a null
        // bean passes the outer test but not the inner one, so a null never clears the marker.
        if (playingShow == null || channelBean == null || !TextUtils.equals(playingShow.videoId, channelBean.videoId)) {
            if (channelBean != null) {
                playingShow = channelBean;
                adapter.notifyDataSetChanged();
            }
        }
    }

    public void setPlayingShow(String videoId) {
        // A null or empty id is ignored; otherwise a new bean is built whose only field that
        // matters for the highlight is videoId.
        if (playingShow == null || !TextUtils.equals(playingShow.videoId, videoId)) {
            if (!TextUtils.isEmpty(videoId)) {
                playingShow = new ChannelBean();
                playingShow.videoId = videoId;
                adapter.notifyDataSetChanged();
            }
        }
    }

    // 适配器
    class ChannelAdapter extends SimpleRecycleAdapter<ChannelBean> {

        @Override
        public int getItemLayout() {
            return R.layout.item_channel;
        }

        @Override
        public void onBindViewHolder(SimpleRecycleAdapter.ViewHolder holder, final int position) {
            final ImageView poster = (ImageView) holder.getView(R.id.poster_channel);
            TextView name = (TextView) holder.getView(R.id.name_channel);

            // The channel_default image shows while loading and also when the load fails.
            Glide.with(ChannelListView.this.getContext())
                    .load(getItem(position).image)
                    .placeholder(R.mipmap.channel_default)
                    .error(R.mipmap.channel_default)
                    .into(poster);

            name.setText(getItem(position).name);
            // The playing show's row is selected.
            holder.itemView.setSelected(playingShow != null && TextUtils.equals(playingShow.videoId, getItem(position).videoId));

            // The listener field is read at click time, so one set after binding still gets taps,
            // and a null listener means taps do nothing.
            holder.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onShowClicked(getItem(position), position);
                }
            });
        }
    }

    public interface OnShowClickListener {
        public void onShowClicked(final ChannelBean show, final int position);
    }

    /**
     * Plain holder whose public String fields all start non-null; this class reads only image,
     * name and videoId.
     */
    public static class ChannelBean {
        public String corner_mark_img_2 = "";
        public String image = "http://";
        public String name = "";
        public String time = "";
        public String bill = "";
        public String videoId = "";
        public String mediaAssetId = "";
        public String categoryId = "";
        public String caps = "";
    }
}

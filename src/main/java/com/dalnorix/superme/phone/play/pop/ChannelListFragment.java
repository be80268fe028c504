/*
 * Shows the second-level list of videos for one live category, identified by the mediaId and
 * categoryId passed in through the arguments. It fetches up to 100 items with N39A15GetVideoInfo
 * through APIManager. Each successful delivery replaces the adapter contents, then scrolls to the
 * row whose video matches the one playing in mediaParams. Tapping a different row rewrites the
 * shared MediaParams in place and posts PlayChannelChangeEvent so the player can switch. The
 * pull-to-refresh and load-more gestures only end their indicators.
 */
package com.dalnorix.superme.phone.play.pop;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnorix.superme.phone.BaseFragment;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.net.APIManager;
import com.dalnorix.superme.phone.net.CacheRequestAdapter;
import com.dalnorix.superme.phone.net.bean.N39A15GetVideoInfo;
import com.dalnorix.superme.phone.play.bean.MediaParams;
import com.dalnorix.superme.phone.play.event.PlayChannelChangeEvent;
import com.dalnorix.superme.phone.view.LoadStatusView;
import com.dalnorix.superme.phone.viewgroup.DragRecyclerView;
import com.dalnorix.superme.phone.viewgroup.DragRefreshWrapper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.obdezo.agility.adapter.SimpleRecycleAdapter;

/**
 * 直播内容的二级目录Fragment
 */


public class ChannelListFragment extends BaseFragment {

    /**
     * The argument keys here must match the ones read in onCreate; note the key is "MediaParams",
     * unlike the "mediaParams" key used by ChannelFragment.
     */
    public static ChannelListFragment newInstance( MediaParams mediaParams,String mediaId,String categoryId) {
        ChannelListFragment channelListFragment = new ChannelListFragment();
        Bundle args = new Bundle();
        args.putSerializable("MediaParams",mediaParams);
        args.putString("mediaId",mediaId);
        args.putString("categoryId",categoryId);
        channelListFragment.setArguments(args);
        return channelListFragment;
    }

    protected SimpleRecycleAdapter<ChannelBean> adapter;
    protected DragRecyclerView dragRecyclerView;
    protected DragRefreshWrapper dragRefreshWrapper;
    protected LoadStatusView loadStatusView;
    protected String mediaId;
    protected String categoryId;
    protected boolean isLoadMore = true;
    /**
     * Holds the last requested page that came back with items; it is set only in the success path.
     */
    protected int page = 0 ;
    protected MediaParams  mediaParams ;

    /**
     * Row model for the adapter. The constructor gives every field except pay_status a non-null
     * value, so binding code can read them without null checks.
     */
    public static class ChannelBean {
        public ChannelBean() {
            corner_mark_img_2 = "";
            image = "http://";
            name = "";
            time = "";
            bill = "";
            videoId = "";
            mediaAssetId = "";
            categoryId = "";
            caps = "";
        }

        public String corner_mark_img_2;
        public String image;
        public String name;
        public String time;
        public String bill;
        public String videoId;
        public String mediaAssetId;
        public String categoryId;
        public String caps;
        /**
         * Left null by the constructor; the bind code treats null or empty the same as any value
         * other than "1" and hides the VIP badge.
         */
        public String pay_status;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, mediaParams, mediaId and categoryId all stay null.
        if(getArguments() != null){
            mediaParams =  (MediaParams)getArguments().getSerializable("MediaParams");
            mediaId = getArguments().getString("mediaId");
            categoryId = getArguments().getString("categoryId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_channel_list, container, false);
        dragRecyclerView = rootView.findViewById(R.id.drag_recycler);
        dragRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        dragRefreshWrapper = rootView.findViewById(R.id.drag_wrapper);
        // Both gestures only call complete(), so pulling down or scrolling to the bottom ends the
        // indicator without requesting anything.
        dragRefreshWrapper.setOnRefreshListener(new DragRefreshWrapper.OnRefreshListener() {
            @Override
            public void onTopRefresh() {
                complete();
                // 刷新时调用
            }

            @Override
            public void onBottomLoad() {
                //加载时调用
                complete();
            }
        });
        loadStatusView = rootView.findViewById(R.id.load_status_view);
        // The adapter must exist before requestN39A15 runs, because the request reads
        // adapter.getAll() to decide whether to show the progress view.
        adapter = new ChannelAdapter();
        dragRecyclerView.setAdapter(adapter);
        // The first page is requested each time the view is created, so recreating the view
        // fetches the list again.
        requestN39A15(0);

        return rootView;
    }

    private boolean isLoadMore() {
        return false;
    }
    protected void requestN39A15(final int requestPage) {

        // A request for page 0 resets the footer flag to false.
        if (requestPage == 0) {
            setFooterIndicatorNoMore(false);
        }


        // The full-screen progress view appears only when the list is empty, so a reload over
        // existing rows leaves them visible.
        if (adapter.getAll() == null || adapter.getAll().size() <= 0) {
            loadStatusView.showProgress();
        }

        // Fixed page size of 100 items for the given page number.
        final N39A15GetVideoInfo n39A15GetVideoInfo = new N39A15GetVideoInfo(mediaId,categoryId,requestPage,100);
        n39A15GetVideoInfo.setOnRequestAdapter(new CacheRequestAdapter<N39A15GetVideoInfo.Response>() {

            @Override
            public void onDeliverSuccess(N39A15GetVideoInfo.Response response, boolean isCache) {
                //没有数据时显示nodata
                if (response == null || response.l == null || response.l.il == null || response.l.il.size() <= 0) {
                    // For an empty response, existing rows are kept and only the status view is
                    // dismissed. With no rows at all, an empty view is shown whose click retries
                    // page 0.
                    if (adapter.getAll() != null && adapter.getAll().size() > 0) {
                        loadStatusView.dismiss();
                    } else {
                        loadStatusView.showEmpty(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestN39A15(0);
                            }
                        });
                    }
                    return;
                }

                loadStatusView.dismiss();
                // page advances only when the response actually carries items.
                page = requestPage;
                complete();
                parseN39A15(response);
            }

            @Override
            public void onDeliverError(Exception e, boolean isDispatchedCache) {
                e.printStackTrace();
                // Same choice as the empty case: existing rows stay, and only an empty list gets
                // the error view with a retry of page 0.
                if (adapter.getAll() != null && adapter.getAll().size() > 0) {
                    loadStatusView.dismiss();
                } else {
                    loadStatusView.showError(R.string.common_network_error, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestN39A15(0);
                        }
                    });
                }
                complete();
            }
        });
        APIManager.getInstance().execute(n39A15GetVideoInfo);

    }

    protected void parseN39A15(N39A15GetVideoInfo.Response response){
        // Clearing first means every delivery replaces the list. A cached delivery followed by a
        // network one (isCache true, then false) therefore does not duplicate rows.
        adapter.removeAll();
        // Defaults to the top row when the playing video is not in the list; if it appears twice,
        // the last index is kept.
        int playingPos = 0;
        ArrayList<N39A15GetVideoInfo.Response.VideoItem> videoItems = response.l.il;
        if (videoItems != null && videoItems.size() > 0) {
            for (int i = 0; i <  videoItems.size(); i++) {
                N39A15GetVideoInfo.Response.VideoItem videoItem = videoItems.get(i);
                ChannelBean channelBean = new ChannelBean();
                channelBean.image  = videoItem.img_h;
                // A missing name is replaced with the common_no_data text so the row is never
                // blank.
                if (TextUtils.isEmpty(videoItem.name)){
                   channelBean.name = getString(R.string.common_no_data);
                }else {
                    channelBean.name = videoItem.name;
                }
                channelBean.corner_mark_img_2 = videoItem.corner_mark_img_2;
                channelBean.videoId = videoItem.arg_list.video_id;
                // Asset and category ids come from this fragment rather than the item, so a tap
                // rebuilds mediaParams with this page's category.
                channelBean.mediaAssetId = mediaId;
                channelBean.categoryId = categoryId;
                channelBean.caps = videoItem.arg_list.caps;
                channelBean.pay_status = videoItem.arg_list.pay_status;
                adapter.addItem(channelBean);


                if(TextUtils.equals(mediaParams.getVideoId(),videoItem.arg_list.video_id) ){
                    playingPos = i ;
                }
            }
        }
        adapter.notifyDataSetChanged();
        int finalPlayingPos = playingPos;
        // The scroll is posted 100 ms later so it runs after the change notified above has been
        // laid out.
        dragRecyclerView.postDelayed(() -> dragRecyclerView.smoothScrollToPosition(finalPlayingPos),100);

    }

    public void setFooterIndicatorNoMore(boolean b) {

        isLoadMore = b;
    }
    private void complete() {
        // Both indicators are ended, because the caller may not know which gesture started the
        // load.
        dragRefreshWrapper.onLoadComplete();
        dragRefreshWrapper.onRefreshComplete();
    }
    protected void onShowClicked(ChannelBean item, int position) {
        // Tapping the video that is already playing does nothing. Otherwise the shared mediaParams
        // is rebuilt in place, given the row name and the LIVE type, and only then is the event
        // posted, so subscribers read the new values.
        if (!mediaParams.getVideoId().equals(item.videoId)){
            mediaParams.reBuild(item.videoId,item.mediaAssetId,item.categoryId);
            mediaParams.getRuntime().setMediaName(item.name);
            mediaParams.getRuntime().setVideoType(MediaParams.VideoType.LIVE);
            EventBus.getDefault().post(new PlayChannelChangeEvent());
        }

    }

    class ChannelAdapter extends SimpleRecycleAdapter<ChannelBean> {

        @Override
        public int getItemLayout() {
            return R.layout.item_channel;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Captured as final so the click listener set below acts on the item bound at this
            // moment.
            final ChannelBean  item = getItem(position);
            ImageView poster = (ImageView) holder.getView(R.id.poster_channel);
            TextView name = (TextView) holder.getView(R.id.name_channel);
            ImageView itemViewVIP = (ImageView) holder.getView(R.id.item_content_vip);
            Glide.with(ChannelListFragment.this.getContext())
                    .load(getItem(position).image)
                    .placeholder(R.mipmap.channel_default)
                    .error(R.mipmap.channel_default)
                    .into(poster);
            name.setText(getItem(position).name);
            // The name view's selected state marks the row whose video id equals the one playing.
            if(mediaParams != null && TextUtils.equals(getItem(position).videoId,mediaParams.getVideoId())){
                name.setSelected(true);
            }else{
                name.setSelected(false);
            }
            // The VIP badge shows only when pay_status is exactly "1".
            if(!TextUtils.isEmpty(item.pay_status) && "1".equals(item.pay_status)){
                itemViewVIP.setVisibility(View.VISIBLE);
            }else{
                itemViewVIP.setVisibility(View.GONE);
            }

            holder.setOnClickListener(v -> onShowClicked(item,position));
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayout(), parent, false);
            return new SimpleRecycleAdapter.ViewHolder(view);
        }
    }
}

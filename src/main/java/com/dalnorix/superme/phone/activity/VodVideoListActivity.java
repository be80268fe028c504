/*
 * Shows a grid of video items that a network request fetches page by page, using the media-asset
 * id and category id from the launching Intent. onCreate reads the extras, builds the adapter and
 * grid, then requests page 0 while a progress indicator shows. Each successful response either
 * replaces or appends to the adapter's items, depending on isRefresh. It also updates hasMore from
 * the page control and records the page just loaded in currentPageIndex, so the next bottom load
 * asks for the following page. Refresh and load-more only issue requests when the canDrag extra is
 * true; otherwise the drag callbacks just end the gesture.
 */
package com.dalnorix.superme.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnorix.superme.phone.App;
import com.dalnorix.superme.phone.BaseActivity;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.adapter.BaseSimpleRecycleAdapter;
import com.dalnorix.superme.phone.fragment.HomeFragment;
import com.dalnorix.superme.phone.net.APIManager;
import com.dalnorix.superme.phone.net.bean.N39A15GetVideoInfo;
import com.dalnorix.superme.phone.play.PlayerActivity;
import com.dalnorix.superme.phone.play.bean.MediaParams;
import com.dalnorix.superme.phone.utils.Tools;
import com.dalnorix.superme.phone.view.ActionBarView;
import com.dalnorix.superme.phone.view.EmptyIndicator;
import com.dalnorix.superme.phone.view.ErrorStatusView;
import com.dalnorix.superme.phone.view.FooterTextIndicator;
import com.dalnorix.superme.phone.view.ProFooterIndicator;
import com.dalnorix.superme.phone.view.SquareImageViewFitWidth;
import com.dalnorix.superme.phone.viewgroup.DragRecyclerView;
import com.dalnorix.superme.phone.viewgroup.DragRefreshWrapper;
import com.dalnorix.superme.phone.viewgroup.DragRefreshWrapperVH;
import com.dalnorix.superme.phone.viewgroup.SimpleHeaderIndicator;

import java.util.List;

import org.obdezo.agility.net.HttpClientAgent;
import org.obdezo.agility.util2.UIUtils;
import org.obdezo.agility.util2.service.ToastUtils;

public class VodVideoListActivity extends BaseActivity {
    private ActionBarView actionBarView;
    private DragRecyclerView recyclerVodList;
    private DragRefreshWrapperVH dragRefreshWrapper;
    /**
     * The adapter reports this.type as the view type of every position, so a screen uses a single
     * item layout.
     */
    private BaseSimpleRecycleAdapter<N39A15GetVideoInfo.Response.VideoItem> adapter;
    private ErrorStatusView loadStatusView;
    /**
     * Set in findView to the drag wrapper itself, so showing or hiding "content" toggles the whole
     * refreshable grid.
     */
    private FrameLayout llContentView;

    private String mediaAssetsId;
    private String categoryId;
    private int type;
    public static final String ARG_TITLE = "title";
    public static final String ARG_TYPE = "type";
    public static final String ARG_MEDIA_ASSETS_ID = "mediaAssetsId";
    public static final String ARG_CATEGORY_ID = "categoryId";
    public static final String ARG_DRAG = "isDrag";
    /**
     * Reassigned in initView (18 for category VOD, 24 otherwise), for this screen alone.
     */
    private int PAGE_SIZE = 18;
    /**
     * Zero-based index of the last page that loaded successfully. It changes only on success, so a
     * failed load-more asks for the same next page again.
     */
    private int currentPageIndex = 0;
    /**
     * Chooses in updateData whether a response replaces the list (true) or is appended (false);
     * each request path sets it before requesting.
     */
    private boolean isRefresh = true;
    /**
     * Cleared when the response says the current page is the last; onBottomLoad then ends the
     * gesture without requesting.
     */
    private boolean hasMore = true;
    private boolean canDrag;

    /**
     * mediaAssetsId and categoryId go unchanged into every page request and into the player
     * launched from an item.
     */
    public static void start(Context context, String title, int type,String mediaAssetsId,String categoryId,boolean canDrag) {
        Intent intent = new Intent(context, VodVideoListActivity.class);
        intent.putExtra(ARG_TYPE, type);
        intent.putExtra(ARG_TITLE, title);
        intent.putExtra(ARG_MEDIA_ASSETS_ID, mediaAssetsId);
        intent.putExtra(ARG_CATEGORY_ID, categoryId);
        intent.putExtra(ARG_DRAG,canDrag);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vod_video_list);
        if (getIntent() != null) {
            mediaAssetsId = getIntent().getStringExtra(ARG_MEDIA_ASSETS_ID);
            categoryId = getIntent().getStringExtra(ARG_CATEGORY_ID);
            // When the extra is absent, type keeps Java's default 0 rather than TYPE_CATEGORY_VOD,
            // because the getIntExtra default is only reachable inside this check.
            if (getIntent().hasExtra(ARG_TYPE)) {
                type = getIntent().getIntExtra(ARG_TYPE, HomeFragment.TYPE_CATEGORY_VOD);
            }
            canDrag = getIntent().getBooleanExtra(ARG_DRAG,false);
        }
        isRefresh = true;
        findView();
        // initAdapter must run before initView, because initView hands adapter to the
        // RecyclerView; reversed, the grid would get a null adapter.
        initAdapter();
        initView();
        // PAGE_SIZE is read when the request is built, so initView must already have chosen it for
        // this type.
        requestVideoList(currentPageIndex);
        showProgress();
    }

    /**
     * Reassigned in initView before the layout manager is created; the initial 3 only matters if
     * that order changes.
     */
    private int ColumnCount = 3;

    private void findView() {
        recyclerVodList = ((DragRecyclerView) findViewById(R.id.recycler_vod_list));
        dragRefreshWrapper = ((DragRefreshWrapperVH) findViewById(R.id.drag_vod_list));
        loadStatusView = ((ErrorStatusView) findViewById(R.id.load_status_view));
        actionBarView= findViewById(R.id.action_bar_view);

        llContentView = dragRefreshWrapper;
    }

    private void initView() {
        initActionBar();
        // Category VOD gets 18 items in 3 columns, six full rows per page; every other type gets
        // 24 in 4 columns, also six rows. The padding values are raw pixels.
        if (HomeFragment.TYPE_CATEGORY_VOD == type) {
            PAGE_SIZE = 18;
            ColumnCount = 3;
            recyclerVodList.setPadding(10, 10, 10, 10);
        } else {
            PAGE_SIZE = 24;
            ColumnCount = 4;
        }
        recyclerVodList.setLayoutManager(new GridLayoutManager(this, ColumnCount));
        recyclerVodList.setAdapter(adapter);
        if (canDrag) {
            dragRefreshWrapper.setHeaderIndicator(new SimpleHeaderIndicator(this));
            dragRefreshWrapper.setFooterIndicator(new ProFooterIndicator(this));
            dragRefreshWrapper.setOnRefreshListener(new DragRefreshWrapper.OnRefreshListener() {
                @Override
                public void onTopRefresh() {
                    // A top refresh restarts at page 0 and sets isRefresh, so the response
                    // replaces the whole list instead of appending.
                    currentPageIndex = 0;
                    isRefresh = true;
                    requestVideoList(currentPageIndex);
                }

                @Override
                public void onBottomLoad() {
                    if (!hasMore) {
                        refreshComplete();
                    } else {
                        isRefresh = false;
                        // Asks for the page after the last loaded one, e.g. page 1 after page 0.
                        // currentPageIndex only advances when that response succeeds.
                        requestVideoList(currentPageIndex + 1);
                    }
                }
            });
        }else{
            // Without canDrag the wrapper still gets listeners, but they only complete the
            // gesture, so dragging never issues a request.
            dragRefreshWrapper.setHeaderIndicator(new EmptyIndicator(this));
            dragRefreshWrapper.setFooterIndicator(new EmptyIndicator(this));
            dragRefreshWrapper.setOnRefreshListener(new DragRefreshWrapper.OnRefreshListener() {
                @Override
                public void onTopRefresh() {
                    refreshComplete();
                }

                @Override
                public void onBottomLoad() {
                    refreshComplete();
                }
            });
        }
    }

    /**
     * Called after every successful response, including when canDrag is false, replacing whatever
     * footer was set. True installs the progress footer; false installs the text footer.
     */
    public void setFooterIndicatorNoMore(boolean hasMore) {
        if (hasMore) {
            dragRefreshWrapper.setFooterIndicator(new ProFooterIndicator(this));
        } else {
            dragRefreshWrapper.setFooterIndicator(new FooterTextIndicator(this));
        }
    }

    private void initActionBar() {
        actionBarView.setTitle(getIntent().getStringExtra(ARG_TITLE));
        // The back button in the action bar just closes the screen.
        actionBarView.setLeftBtnOnClickListener(v -> finish());
    }

    private void initAdapter() {
        adapter = new BaseSimpleRecycleAdapter<N39A15GetVideoInfo.Response.VideoItem>() {
            @Override
            public int getItemLayout(int type) {
                // type here is the view type, which getItemViewType makes equal to the screen
                // type. Category live uses the live list layout; every other type uses the VOD
                // item layout.
                return type==HomeFragment.TYPE_CATEGORY_LIVE?R.layout.layout_live_list_item:R.layout.item_vod_video;
            }

            @Override
            public void onBindViewHolder(BaseSimpleRecycleAdapter.ViewHolder holder, int position) {
                N39A15GetVideoInfo.Response.VideoItem item = getItem(position);
                TextView nameTxt = (TextView) holder.getView(R.id.tv_item_name);
                ImageView vipImage = (ImageView) holder.getView(R.id.vip_image);
                nameTxt.setText(item.name);
                // Live posters are drawn center-inside with the channel placeholder, and each item
                // gets 5, 8, 5 and 2 dp of left, top, right and bottom padding, converted to
                // pixels.
                if (HomeFragment.TYPE_CATEGORY_LIVE==VodVideoListActivity.this.type) {
                    SquareImageViewFitWidth posterIV = (SquareImageViewFitWidth) holder.getView(R.id.img_item_recom);
                    posterIV.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    Glide.with(VodVideoListActivity.this).load(item.img_normal)
                            .placeholder(R.mipmap.channel_default)
                            .error(R.mipmap.channel_default)
                            .into(posterIV);
                    holder.itemView.setPadding(UIUtils.dp2px(App.instance, 5.0F), UIUtils.dp2px(App.instance, 8.0F),
                            UIUtils.dp2px(App.instance, 5.0F), UIUtils.dp2px(App.instance, 2.0F));
                } else {
                    ImageView posterIV = (ImageView) holder.getView(R.id.img_item_recom);
                    Glide.with(VodVideoListActivity.this).load(item.img_normal)
                            .placeholder(R.mipmap.movie_default)
                            .error(R.mipmap.movie_default)
                            .into(posterIV);
                    TextView property= (TextView) holder.getView(R.id.txt_property);
                    // The property label gets text derived from item.arg_list.watch_focus; only
                    // the non-live branch reads arg_list here.
                    Tools.setTextOrGone(property, Tools.getWatchFocusString(item.arg_list.watch_focus));
                }
                // Holders are recycled, so the badge is explicitly hidden for items without a
                // corner-mark URL; otherwise a previous item's badge could stay visible.
                if (TextUtils.isEmpty(item.corner_mark_img_1)) {
                    vipImage.setVisibility(View.GONE);
                } else {
                    vipImage.setVisibility(View.VISIBLE);
                    Glide.with(VodVideoListActivity.this)
                            .load(item.corner_mark_img_1).into(vipImage);
                }
                // Category VOD opens the player as VideoType.VOD, and every other type, including
                // live, opens it as LIVE. The item's video id is combined with this screen's
                // mediaAssetsId and categoryId.
                holder.itemView.setOnClickListener(v -> {
                    PlayerActivity.Builder builder = new PlayerActivity.Builder(
                            VodVideoListActivity.this.type == HomeFragment.TYPE_CATEGORY_VOD ? MediaParams.VideoType.VOD : MediaParams.VideoType.LIVE,
                            item.arg_list.video_id, mediaAssetsId, categoryId);
                    builder.setVideoName(item.name);
                    PlayerActivity.forward(v.getContext(), builder.create());
                });
            }

            @Override
            public int getItemViewType(int position) {
                return VodVideoListActivity.this.type;
            }
        };
    }

    protected void requestVideoList(final int startPageIndex) {
        // Each page is requested by index and the current PAGE_SIZE, e.g. page 2 with size 24 for
        // non-VOD types.
        N39A15GetVideoInfo n39A15GetMediaAssetsList = new N39A15GetVideoInfo(mediaAssetsId, categoryId, startPageIndex, PAGE_SIZE);
        n39A15GetMediaAssetsList.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N39A15GetVideoInfo.Response>() {
            @Override
            public void onDeliverSuccess(N39A15GetVideoInfo.Response response) {
                // A response without the nested item list counts as a failure and goes through
                // onDeliverError with a null exception.
                if (response != null && response.l != null && response.l.il != null) {
                    showContent();
                    hideStatus();
                    refreshComplete();
                    // the last page has been reached
                    if (response.l.page_ctrl != null && response.l.page_ctrl.cur_page == response.l.page_ctrl.total_page - 1) {
                        hasMore = false;
                    } else {
                        hasMore = true;
                    }
                    setFooterIndicatorNoMore(hasMore);
                    updateData(response.l.il);
                    // Recorded only after the items are in the adapter, so a later bottom load
                    // requests startPageIndex + 1.
                    currentPageIndex = startPageIndex;
                } else {
                    onDeliverError(null);
                }
            }

            @Override
            public void onDeliverError(Exception error) {
                refreshComplete();
                hideStatus();
                // An empty list gets the tap-to-retry network error. Existing items are kept and
                // only a toast is shown.
                if (adapter.getItemCount() == 0) {
                    showNetWorkError();
                } else {
                    ToastUtils.show(VodVideoListActivity.this, R.string.common_network_error);
                }
            }
        });
        APIManager.getInstance().execute(n39A15GetMediaAssetsList);
    }

    protected void updateData(List<N39A15GetVideoInfo.Response.VideoItem> il) {
        // A refresh clears the adapter and redraws everything. An append notifies only the new
        // range starting at the old count, e.g. 18 existing plus 18 new inserts at position 18
        // with count 18.
        if (isRefresh) {
            adapter.removeAll();
            adapter.addAll(il);
            adapter.notifyDataSetChanged();
        } else {
            int newIndex = adapter.getItemCount();
            adapter.addAll(il);
            adapter.notifyItemRangeInserted(newIndex, il.size());
        }
        // Runs after showContent and hideStatus in the success path, so an empty result ends with
        // the list-empty status visible over the grid.
        if (adapter.getItemCount() <= 0) {
            showEmpty();
        }
        dragRefreshWrapper.invalidate();
    }

    protected void hideContent() {
        if (llContentView != null && llContentView.getVisibility() == View.VISIBLE) {
            llContentView.setVisibility(View.INVISIBLE);
        }
    }

    protected void showContent() {
        // Only acts when the content is INVISIBLE, the state hideContent leaves it in; a GONE view
        // stays as it is.
        if (llContentView != null && llContentView.getVisibility() == View.INVISIBLE) {
            llContentView.setVisibility(View.VISIBLE);
            loadStatusView.setVisibility(View.GONE);
        }
    }

    protected void hideStatus() {
        if (loadStatusView != null && loadStatusView.getVisibility() == View.VISIBLE) {
            loadStatusView.setVisibility(View.GONE);
        }

    }

    protected void showProgress() {
        if (loadStatusView != null) {
            loadStatusView.showProgress();
        }
    }

    /**
     * Ends both the top and the bottom gesture, because the callers don't track which one started
     * the request.
     */
    protected void refreshComplete() {
        topRefreshComplete();
        bottomLoadComplete();
    }

    protected void topRefreshComplete() {
        if (dragRefreshWrapper != null) {
            dragRefreshWrapper.onRefreshComplete();
        }
    }

    protected void bottomLoadComplete() {
        if (dragRefreshWrapper != null) {
            dragRefreshWrapper.onLoadComplete();
        }
    }

    protected void showEmpty() {
        if (loadStatusView != null) {
            // Tapping the empty status requests page 0 again.
            loadStatusView.setListEmptyError();
            loadStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestVideoList(0);
                }
            });
            loadStatusView.setVisibility(View.VISIBLE);
        }
    }

    protected void showNetWorkError() {
        if (loadStatusView != null) {
            // The network-error view retries the same way, by requesting page 0 when tapped.
            loadStatusView.setNetworkError();
            loadStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestVideoList(0);
                }
            });
            loadStatusView.setVisibility(View.VISIBLE);
        }
    }
}

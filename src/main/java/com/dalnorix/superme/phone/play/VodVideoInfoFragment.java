/*
 * Shows the details panel beside a VOD player: the title, score and expandable summary of the
 * current video, plus a grid of recommended videos. getVideoInfoByParams clears the cached results
 * and asks PlayRequestManager to load data. Replies arrive as EventBus events on the main thread:
 * the video info reply starts the recommendation request, refreshes cached video data and fills in
 * the shared MediaParams runtime, and the recommendation reply fills the grid. Each reply records
 * itself in a DataBean, and showData redraws from whatever has arrived. Tapping a recommendation
 * rewrites the same MediaParams, which PlayRequestManager also holds, and posts a RelateClickEvent
 * that this fragment also receives, starting a reload for the new video.
 */
package com.dalnorix.superme.phone.play;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.dalnorix.superme.phone.BaseFragment;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.module.VideoDataProvider;
import com.dalnorix.superme.phone.net.bean.N39A24GetVideoInfo;
import com.dalnorix.superme.phone.net.bean.N39A32GetVideoRecomVideo;
import com.dalnorix.superme.phone.net.bean.N39A6GetDataByVideoId;
import com.dalnorix.superme.phone.net.bean.VideoDataCache;
import com.dalnorix.superme.phone.play.bean.MediaParams;
import com.dalnorix.superme.phone.play.event.RelateClickEvent;
import com.dalnorix.superme.phone.play.event.RelateRecommendEvent;
import com.dalnorix.superme.phone.play.event.VodVideoInfoEvent;
import com.dalnorix.superme.phone.play.tool.EventBusUtil;
import com.dalnorix.superme.phone.play.tool.PlayRequestManager;
import com.dalnorix.superme.phone.utils.Tools;
import com.dalnorix.superme.phone.utils.VodVideoItemHelper;
import com.dalnorix.superme.phone.view.LoadStatusView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.obdezo.agility.adapter.SimpleArrayAdapter;
import org.obdezo.agility.net.HttpClientAgent;

public class VodVideoInfoFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Duration in milliseconds of both the summary expand/collapse and the arrow rotation.
     */
    private static final int DETAIL_TEXTVIEW_ANIM_TIME = 200;
    /**
     * Collapsed summary height in lines. onClick compares against this exact value to decide the
     * toggle direction.
     */
    private static final int DETALI_TEXTVIEW_DEFAULT_LINES = 3;
    /**
     * Expanded line limit, large enough to show a full summary.
     */
    private static final int DETALI_TEXTVIEW_MAX_LINES = 99;

    MediaParams mediaParams;

    /**
     * Accumulates the two asynchronous replies for the current video, so showData can judge
     * whether content, loading or error should be shown.
     */
    private DataBean dataBean = new DataBean();

    private TextView tvVideoName;
    private TextView tvVideoScore;
    private TextView tvVideoDetail;
    private TextView tvRecommendVideo;
    private View videoDetailDownArrowView;
    private GridView gvRecommend;
    private LoadStatusView loadStatusView;
    private ScrollView scrollContentView;
    private View dividerView, recomBlockView;

    private SimpleArrayAdapter<VodVideoItemHelper.VideoBean> recomAdapter;

    private PlayRequestManager playRequestManager;

    /**
     * Stores the params under the key "MediaParams", which onCreate reads back.
     */
    public static VodVideoInfoFragment newInstance(MediaParams mediaParams) {
        VodVideoInfoFragment fragment = new VodVideoInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("MediaParams", mediaParams);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mediaParams = (MediaParams) getArguments().getSerializable("MediaParams");
        }

        recomAdapter = new RecommendAdapter();
        // The manager is built with the same MediaParams object this fragment later rebuilds, so
        // requests follow the video chosen in the grid.
        playRequestManager = new PlayRequestManager(mediaParams);
        // Registered here and released in onDestroy, so events are received for the fragment's
        // whole life, not just while its view exists.
        EventBusUtil.regist(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unRegist(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_vod_video_info, container, false);

        tvVideoName = layout.findViewById(R.id.tv_name_video);
        tvVideoScore = layout.findViewById(R.id.tv_score_video);
        tvVideoDetail = layout.findViewById(R.id.tv_detail_video);
        videoDetailDownArrowView = layout.findViewById(R.id.iv_detail_arrow_more);
        gvRecommend = layout.findViewById(R.id.gv_recommend);
        loadStatusView = layout.findViewById(R.id.load_status_view);
        scrollContentView = layout.findViewById(R.id.scroll_content);
        tvRecommendVideo = layout.findViewById(R.id.tv_recommend_video);
        dividerView = layout.findViewById(R.id.diliver);
        recomBlockView = layout.findViewById(R.id.block_relate);

        // Starts collapsed, which makes the first tap in onClick expand the summary.
        tvVideoDetail.setMaxLines(DETALI_TEXTVIEW_DEFAULT_LINES);

        tvVideoDetail.setOnClickListener(this);
        videoDetailDownArrowView.setOnClickListener(this);

        //初始化gridview
        initGridView();

        //获取数据
        getVideoInfoByParams(false);

        return layout;
    }

    private void initGridView() {
        gvRecommend.setAdapter(recomAdapter);
        // The play record is added while mediaParams still describes the current video. The
        // rebuild then switches to the tapped item, whose asset and category ids were copied from
        // the current params in parseRelativeRecommendResponse.
        gvRecommend.setOnItemClickListener((parent, view, position, id) -> {
            playRequestManager.addPlayRecordByParams();
            VodVideoItemHelper.VideoBean bean = recomAdapter.getItem(position);
            mediaParams.reBuild(bean.videoId, bean.mediaAssetId, bean.categoryId);
            mediaParams.getRuntime().setMediaName(bean.name);
            EventBus.getDefault().post(new RelateClickEvent());
        });
    }

    /**
     * Called after each reply, so it must handle partial data. Error is shown only when both
     * requests have finished and neither produced content; otherwise the loading view stays.
     * Example: video info fails (null) while recommendations are pending, so loading remains;
     * recommendations then arrive empty, so the error view appears.
     */
    private void showData(DataBean data) {
        boolean contentVisible = false;
        if (data.videoInfoBean != null) {
            VideoDataCache.VideoData videoData = VideoDataProvider.getInstance().getVideoData(data.videoInfoBean.videoId);
            tvVideoName.setText(data.videoInfoBean.name);
            // A blank score string from Tools.getUserScore is shown as "0.0".
            String score = Tools.getUserScore(videoData.score).equals("") ? "0.0" : Tools.getUserScore(videoData.score);
            setScoreView(score);
            String summary = TextUtils.isEmpty(data.videoInfoBean.detail) ? getContext().getString(R.string.txt_have_no_summary) : data.videoInfoBean.detail;
            tvVideoDetail.setText(summary);
            // The arrow only appears when the collapsed summary is cut off.
            if (Tools.isTextViewEllipsized(tvVideoDetail)) {
                videoDetailDownArrowView.setVisibility(View.VISIBLE);
            } else {
                videoDetailDownArrowView.setVisibility(View.GONE);
            }
            contentVisible = true;
        }
        if (data.recomBeans != null && !data.recomBeans.isEmpty()) {
            // The adapter is refilled only for a non-empty list. An empty or null list just hides
            // the recommendation block and leaves the old items in the adapter.
            recomAdapter.removeAll();
            recomAdapter.addAll(data.recomBeans);
            recomAdapter.notifyDataSetChanged();
            tvRecommendVideo.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);
            recomBlockView.setVisibility(View.VISIBLE);
            contentVisible = true;
        } else {
            tvRecommendVideo.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            recomBlockView.setVisibility(View.GONE);
        }

        if (contentVisible) {
            showContent();
        } else if (data.videoRequestFinish && data.recomRequestFinish) {
            showError();
        }
    }

    private void setScoreView(String score){
        // Only the score part is coloured. Example: label "Score" with score "8.5" gives "Score :
        // 8.5", and the span runs from length minus 3 to the end, covering "8.5".
        String finalS = getContext().getString(R.string.txt_score) + " : " + score;
        SpannableString spannableString = new SpannableString(finalS);
        spannableString.setSpan(new ForegroundColorSpan(0xffff743c), finalS.length() - score.length(), finalS.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvVideoScore.setText(spannableString);
    }

    private void showContent() {
        scrollContentView.setVisibility(View.VISIBLE);
        loadStatusView.dismiss();
    }

    private void showError() {
        scrollContentView.setVisibility(View.INVISIBLE);
        // The retry button restarts the full load of both info and recommendations.
        loadStatusView.showError(R.string.tips_network_err, v -> getVideoInfoByParams(false));
    }

    private void showLoading(){
        scrollContentView.setVisibility(View.INVISIBLE);
        loadStatusView.showProgress();
    }

    //点击了视频资产列表之后需要重新访问接口
    private void getVideoInfoByParams(boolean isRetry){
        // Clearing the results and both finish flags stops data from the previous video being
        // drawn, and makes the error check wait for both new replies.
        showLoading();
        dataBean.recomBeans = null;
        dataBean.videoInfoBean = null;
        dataBean.recomRequestFinish = false;
        dataBean.videoRequestFinish = false;
        playRequestManager.getVideoInfoByParams(isRetry);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveRelateClick(RelateClickEvent event){
        getVideoInfoByParams(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveVideoInfo(VodVideoInfoEvent event){
        // Any NullPointerException from a missing part of the reply leaves the video info empty.
        // The request is still marked finished so showData can decide between content and error.
        try {
            //将异步进行的播放信息请求回放在这里
            playRequestManager.getRelateRecomByParams();

            //这是为了保证函数能够即时获取到视频相关数据
            VideoDataProvider.getInstance().addFromNetwork(Collections.singletonList(event.getResponse().id),
                    new HttpClientAgent.OnRequestAdapter<N39A6GetDataByVideoId.Response>() {
                        @Override
                        public void onDeliverSuccess(N39A6GetDataByVideoId.Response obj) {
                            showData(dataBean);
                        }

                        @Override
                        public void onDeliverError(Exception e) {
                        }
                    });

            setMediaParams(event.getResponse());

            dataBean.videoInfoBean = parseVideoInfoResponse(event.getResponse());
        } catch (NullPointerException e) {
            dataBean.videoInfoBean = null;
        }
        dataBean.videoRequestFinish = true;
        //展示内容
        showData(dataBean);
        // Each new info reply returns the panel to the top.
        scrollContentView.scrollTo(0, 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveVideoRelate(RelateRecommendEvent response){
        try {
            // A null reply gives an empty list. A NullPointerException inside an item, such as a
            // missing arg_list, also gives an empty list. Both cases count as finished, so the
            // block is hidden.
            dataBean.recomBeans = parseRelativeRecommendResponse(response.getResponse());
        } catch (NullPointerException e) {
            dataBean.recomBeans = Collections.emptyList();
        }
        dataBean.recomRequestFinish = true;
        showData(dataBean);
    }

    /**
     * Fills the shared runtime with the name (or a no-data text), episode counts and view type
     * from the reply, then asks for the episode index list. Nothing happens for a null reply.
     */
    private void setMediaParams(@Nullable N39A24GetVideoInfo.Response.Info videoInfo) {
        if (videoInfo != null) {
            mediaParams.getRuntime().setMediaName(TextUtils.isEmpty(videoInfo.name) ? getString(R.string.common_no_data) : videoInfo.name);
            mediaParams.getRuntime().setAllIndex(videoInfo.arg_list.vod_info.index_count);
            mediaParams.getRuntime().setNewIndex(videoInfo.arg_list.vod_info.video_new_index);
            mediaParams.getRuntime().setViewType(MediaParams.convertViewType(videoInfo.arg_list.vod_info.view_type));
            //给这个MediaParams填充剩余部分数据
            playRequestManager.getVideoIndexListByParams();
        }
    }

    private VideoInfoBean parseVideoInfoResponse(@Nullable N39A24GetVideoInfo.Response.Info response) {
        if (response == null) {
            return null;
        }
        VideoInfoBean videoInfoBean = new VideoInfoBean();
        videoInfoBean.detail = response.arg_list.vod_info.summary;
        videoInfoBean.name = response.name;
        videoInfoBean.videoId = response.id;
        return videoInfoBean;
    }

    private List<VodVideoItemHelper.VideoBean> parseRelativeRecommendResponse(@Nullable ArrayList<N39A32GetVideoRecomVideo.Response.Il> response) {
        // Each recommended item takes its video id, name, image and marks from the reply, but its
        // category and media asset ids from the current mediaParams.
        return response == null ? new ArrayList<>() : Stream.of(response)
                .map(item -> {
                    VodVideoItemHelper.VideoBean recomBean = new VodVideoItemHelper.VideoBean();
                    recomBean.categoryId = mediaParams.getCategoryId();
                    recomBean.imgUrl = item.img_h;
                    recomBean.mediaAssetId = mediaParams.getMediaAssetsId();
                    recomBean.name = item.name;
                    recomBean.videoId = item.id;
                    recomBean.cornerMarkImg1 = item.arg_list.corner_mark_img_1;
                    recomBean.watchFocus = Tools.getWatchFocusString(item.arg_list.watch_focus);
                    return recomBean;
                })
                .collect(Collectors.toList());
    }

    /**
     * Same runtime update and index-list request as setMediaParams, but with no null check on
     * videoInfo.
     */
    private void syncMemery(N39A24GetVideoInfo.Response.Info videoInfo){
        //更新视频数据
        mediaParams.getRuntime().setMediaName(TextUtils.isEmpty(videoInfo.name) ? getString(R.string.common_no_data) : videoInfo.name);
        mediaParams.getRuntime().setAllIndex(videoInfo.arg_list.vod_info.index_count);
        mediaParams.getRuntime().setNewIndex(videoInfo.arg_list.vod_info.video_new_index);
        mediaParams.getRuntime().setViewType(MediaParams.convertViewType(videoInfo.arg_list.vod_info.view_type));

        //重新访问接口，获取列表
        playRequestManager.getVideoIndexListByParams();
    }

    @Override
    public void onClick(View v) {
        // The summary text and the arrow share one toggle.
        switch (v.getId()){
            case R.id.tv_detail_video:
            case R.id.iv_detail_arrow_more:
                int maxLines;
                float degree;
                // At exactly 3 lines the summary expands to 99 and the arrow turns to 180 degrees.
                // Any other value collapses back to 3 lines and 0 degrees.
                if (tvVideoDetail.getMaxLines() == DETALI_TEXTVIEW_DEFAULT_LINES) {
                    maxLines = DETALI_TEXTVIEW_MAX_LINES;
                    degree = 180;
                } else {
                    maxLines = DETALI_TEXTVIEW_DEFAULT_LINES;
                    degree = 0;
                }
                // Animates the TextView's maxLines property through integer steps, so the text
                // grows or shrinks over 200 ms instead of jumping.
                ObjectAnimator tvAnimation = ObjectAnimator.ofInt(tvVideoDetail, "maxLines", maxLines);
                tvAnimation.setDuration(DETAIL_TEXTVIEW_ANIM_TIME);
                tvAnimation.start();

                ObjectAnimator arrowAnimation = ObjectAnimator.ofFloat(videoDetailDownArrowView, "rotation", degree);
                arrowAnimation.setDuration(DETAIL_TEXTVIEW_ANIM_TIME);
                arrowAnimation.start();
                break;
        }
    }

    private static class RecommendAdapter extends SimpleArrayAdapter<VodVideoItemHelper.VideoBean> {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given and only inflates item_vod_video for new
            // rows. Either way setupItemView rebinds the row to this position's item.
            VodVideoItemHelper.VideoBean item = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_vod_video, parent, false);
            }
            VodVideoItemHelper.setupItemView(convertView, item);

            return convertView;
        }
    }

    private static class VideoInfoBean {
        String videoId;
        String name;
        String detail;
    }

    /**
     * The finish flags are separate from the data: a finished request may still have left its data
     * null or empty.
     */
    private static class DataBean {
        VideoInfoBean videoInfoBean;
        List<VodVideoItemHelper.VideoBean> recomBeans;
        public boolean videoRequestFinish;
        public boolean recomRequestFinish;
    }
}

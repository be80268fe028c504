/*
 * Shows the live channel's program schedule next to the player and keeps it current. The bill is
 * requested over the network, and success or failure comes back as a PlayBillRequestEvent on the
 * main thread. There it is trimmed to seven days, stored in the shared mediaParams runtime and
 * drawn. A handler loop then redraws every ten seconds and refetches once the live show's date is
 * no longer today. Clicking a different show switches the runtime to playback of that show and
 * posts PlayBillChangeEvent, which both this fragment and LiveActivity handle.
 */
package com.dalnorix.superme.phone.play;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalnorix.superme.phone.BaseFragment;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.net.APIManager;
import com.dalnorix.superme.phone.net.bean.N39A12GetPlayBill;
import com.dalnorix.superme.phone.play.bean.MediaParams;
import com.dalnorix.superme.phone.play.bean.PlayBill;
import com.dalnorix.superme.phone.play.event.PlayBillChangeEvent;
import com.dalnorix.superme.phone.play.event.PlayBillRequestEvent;
import com.dalnorix.superme.phone.play.event.PlayChannelChangeEvent;
import com.dalnorix.superme.phone.play.module.PlayBillDataProvider;
import com.dalnorix.superme.phone.play.tool.EventBusUtil;
import com.dalnorix.superme.phone.play.tool.PlayRequestManager;
import com.dalnorix.superme.phone.utils.TimeUtils;
import com.dalnorix.superme.phone.utils.Tools;
import com.dalnorix.superme.phone.view.LiveProgramPagerView;
import com.dalnorix.superme.phone.view.LiveProgramView;
import com.dalnorix.superme.phone.view.LoadStatusView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.obdezo.agility.net.HttpClientAgent;

public class LiveProgramFragment extends BaseFragment {
    /**
     * The redraw loop's period: 10 * 1000 = 10000 ms.
     */
    private static final int REFRESH_INTERVAL_MS = 10 * 1000;
    private static final String ARG_MEDIA_PARAMS = "mediaParams";

    private MediaParams mediaParams;

    private LoadStatusView loadStatusView;
    private View contentLayout;
    private LiveProgramPagerView liveProgramPagerView;

    private ImageView channelMarkIV;
    private TextView curNameTV;
    private TextView curTimeTV;
    /**
     * Channel logo URL from the last successful response; Glide reloads it on every redraw.
     */
    private String channelMarkUrl;

    private PlayRequestManager playRequestManager;

    private Handler handler = new Handler();
    private Runnable refreshPlayBillRunner = new Runnable() {
        @Override
        public void run() {
            // The live bean comes from the last setLiveShow call in showData. Once its date
            // differs from today, for example after midnight passes, the forward-day request
            // refreshes the bill.
            LiveProgramView.Bean live = liveProgramPagerView.getLiveShow();
            if (live != null && !TimeUtils.isSameDate(live.time, new Date())) {
                // The request is asynchronous, so the redraw below still uses the stored bill.
                // When the new bill arrives, receivePlayBill clears this loop's pending post and
                // restarts the ten-second timer.
                requestLiveProgram(true);
            }
            showData(mediaParams.getRuntime().getPlaybill());
            // Reposting itself keeps the loop going until onDestroy or receivePlayBill removes it.
            handler.postDelayed(refreshPlayBillRunner, REFRESH_INTERVAL_MS);
        }
    };

    public static LiveProgramFragment newInstance(MediaParams mediaParams) {
        Bundle args = new Bundle();
        // The params travel as a Serializable argument so the framework can rebuild the fragment
        // with them after recreation.
        args.putSerializable(ARG_MEDIA_PARAMS, mediaParams);
        LiveProgramFragment fragment = new LiveProgramFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mediaParams = (MediaParams) getArguments().getSerializable(ARG_MEDIA_PARAMS);
        playRequestManager = new PlayRequestManager(mediaParams);
        EventBusUtil.regist(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unRegist(this);
        // The refresh loop ends with the screen.
        handler.removeCallbacks(refreshPlayBillRunner);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_program, container, false);
        loadStatusView = view.findViewById(R.id.load_status_view);
        liveProgramPagerView = view.findViewById(R.id.live_program_pager_view);
        channelMarkIV = view.findViewById(R.id.iv_channel_mark);
        curNameTV = view.findViewById(R.id.tv_cur_name);
        curTimeTV = view.findViewById(R.id.tv_cur_time);
        contentLayout = view.findViewById(R.id.layout_content);
        initLiveProgramPagerView();
        // A request starts on each view creation, so a recreated view refetches instead of reusing
        // the stored bill.
        requestLiveProgram();
        return view;
    }

    private void initLiveProgramPagerView() {
        // Clicking the show already selected in the runtime does nothing; any other show becomes
        // the playback target.
        liveProgramPagerView.setOnShowClickListener((show, page, position) -> {
            if (page != mediaParams.getRuntime().getSelectedDayIndex()
                    || position != mediaParams.getRuntime().getSelectedTimeIndex()) {
                // The chosen show starts from position zero, with quality and the quality list
                // cleared and preview restarted at time zero.
                mediaParams.getRuntime().setVideoType(MediaParams.VideoType.PLAYBACK);
                mediaParams.getRuntime().setSelectedTime(page, position);
                mediaParams.getRuntime().setMediaPosition(0L);
                mediaParams.getRuntime().setPreMediaPosition(0L);
                mediaParams.getRuntime().setQuality(null);
                mediaParams.getRuntime().setPreView(true);
                mediaParams.getRuntime().setPreViewTime(0);
                mediaParams.getRuntime().setQualityList(new ArrayList<>());
                // LiveActivity rebuilds the player on this event, and receivePlayBillChangeEvent
                // below redraws the highlights.
                EventBus.getDefault().post(new PlayBillChangeEvent());
            }
        });

    }

    private void requestLiveProgram() {
        requestLiveProgram(false);
    }

    private void requestLiveProgram(boolean forwardDay) {
        showLoading();
        N39A12GetPlayBill n39A12GetPlayBill;
        // Only the refresh loop asks for the forward-day form; first loads, channel switches and
        // error retries use the plain one.
        if (forwardDay) {
            n39A12GetPlayBill = new N39A12GetPlayBill(mediaParams.getVideoId(), 5, 1);
        } else {
            n39A12GetPlayBill = new N39A12GetPlayBill(mediaParams.getVideoId());
        }
        // Both outcomes become the same event type, with null standing for failure, so the result
        // is handled on the main thread in receivePlayBill.
        n39A12GetPlayBill.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N39A12GetPlayBill.Response>() {
            @Override
            public void onDeliverSuccess(N39A12GetPlayBill.Response response) {
                EventBus.getDefault().post(new PlayBillRequestEvent(response));
            }

            @Override
            public void onDeliverError(Exception e) {
                EventBus.getDefault().post(new PlayBillRequestEvent(null));
            }
        });
        APIManager.getInstance().execute(n39A12GetPlayBill);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePlayBillChangeEvent(PlayBillChangeEvent event) {
        showData(mediaParams.getRuntime().getPlaybill());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePlayChannelChange(PlayChannelChangeEvent event) {
        // A channel switch reloads the schedule for the video id now in mediaParams and shows the
        // loading state meanwhile.
        requestLiveProgram();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePlayBill(PlayBillRequestEvent event) {
        if (event.getResponse() == null) {
            showError();
        } else {
            boolean isFirstShow = false;
            // A first show means the provider's bill is absent or has no days. Only then does the
            // view jump to the show airing now, so later refreshes keep the user's scroll
            // position.
            if (PlayBillDataProvider.getInstance().getPlaybill() == null || PlayBillDataProvider.getInstance().getPlaybill().getDayListSize() == 0) {
                isFirstShow = true;
            }
            channelMarkUrl = event.getResponse().img_h;
            PlayBill playbill = PlayBill.convertFrom(event.getResponse());
            // At most the first seven days are kept: a 10-day bill becomes days 0 to 6, and a
            // 3-day bill stays whole. Copying into a new ArrayList detaches it from the subList
            // view.
            playbill.setDayList(new ArrayList<>(playbill.getDayList().subList(0, Math.min(7, playbill.getDayList().size()))));//7天回看
            mediaParams.getRuntime().setPlaybill(playbill);
            showData(playbill);
            if (isFirstShow) {
                scrollToCurTimeShow();
            }
            // Clearing every pending message before posting leaves exactly one refresh loop,
            // however many responses arrive.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(refreshPlayBillRunner, REFRESH_INTERVAL_MS);
        }
    }

    private void scrollToCurTimeShow() {
        // Tools picks the entry airing now, and the pair is passed straight through as the page
        // and position for scrollToShow.
        Pair<Integer, Integer> firstPair = Tools.getCurrentPlayIndex(mediaParams.getRuntime().getPlaybill());
        liveProgramPagerView.scrollToShow(firstPair.first, firstPair.second);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 横屏==>竖屏切换时, 滚动至当前播放
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // When nothing is marked as playing, the scroll falls back to the show airing now.
            // Posting to the view defers the scroll until this callback has returned.
            LiveProgramView.Bean playingBean = LiveProgramView.Bean.createPlayingBeanByMP(mediaParams);
            if (playingBean != null) {
                liveProgramPagerView.post(() -> liveProgramPagerView.scrollToShow(playingBean));
            } else {
                liveProgramPagerView.post(this::scrollToCurTimeShow);
            }
        }
    }

    private void showData(PlayBill playbill) {
        if (playbill != null) {
            // A null bill leaves the view unchanged; a bill that yields no beans shows the empty
            // state.
            List<LiveProgramView.Bean> list = LiveProgramView.Bean.createBeanListByPlayBill(playbill);

            if (list.isEmpty()) {
                showEmpty();
            } else {
                liveProgramPagerView.setData(list);

                // 设置直播
                LiveProgramView.Bean liveShow = LiveProgramView.Bean.createLiveBeanByMP(mediaParams);
                liveProgramPagerView.setLiveShow(liveShow);

                // 设置播放
                LiveProgramView.Bean playingShow = LiveProgramView.Bean.createPlayingBeanByMP(mediaParams);
                // With no playing bean in the params, the show airing now is highlighted. If its
                // page or row is missing, the exception is swallowed and setPlayingShow receives
                // null, which leaves the title unchanged.
                if (playingShow == null) {
                    Pair<Integer, Integer> index = Tools.getCurrentPlayIndex(playbill);
                    try {
                        playingShow = liveProgramPagerView.getItem(index.first, index.second);
                    } catch (NullPointerException | IndexOutOfBoundsException e) {
                    }
                }
                liveProgramPagerView.setPlayingShow(playingShow);

                // 设置标题
                if (playingShow != null) {
                    curNameTV.setText(playingShow.name);
                    SimpleDateFormat dateSdf;
                    StringBuilder timeText = new StringBuilder();
                    // Today's shows get the today label and no date; other days get a month.day
                    // prefix from the second pattern.
                    if (TimeUtils.isSameDate(playingShow.time, new Date())) {
                        dateSdf = new SimpleDateFormat("hh:mm - aaa", Locale.US);
                        timeText.append(getContext().getString(R.string.txt_today)).append(' ').append(dateSdf.format(playingShow.time));
                    } else {
                        dateSdf = new SimpleDateFormat("MM.dd hh:mm - aaa", Locale.US);
                        timeText.append(dateSdf.format(playingShow.time));
                    }
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(playingShow.time);
                    // Duration is in seconds: a 20:30 start with 2700 seconds ends at 21:15.
                    calendar.add(Calendar.SECOND, playingShow.duration);
                    SimpleDateFormat sdf = new SimpleDateFormat(" hh:mm", Locale.getDefault());//endTime
                    // The end time goes right after the first '-': "<today> 08:30 - PM" plus "
                    // 09:15" gives "<today> 08:30 - 09:15 PM". The AM/PM marker shown belongs to
                    // the start time.
                    timeText.insert(timeText.indexOf("-") + 1, sdf.format(calendar.getTime()));
                    curTimeTV.setText(timeText);
                }

                // Runs on every redraw, the ten-second loop included, and shows the default
                // channel image until the logo loads.
                Glide.with(getContext()).load(channelMarkUrl).placeholder(R.mipmap.channel_default).placeholder(R.mipmap.channel_default).into(channelMarkIV);

                showContent();
            }
        }
    }

    private void showLoading() {
        loadStatusView.showProgress();
        // INVISIBLE, not GONE, keeps the content's space in the layout while the status view is
        // shown.
        contentLayout.setVisibility(View.INVISIBLE);
    }

    private void showContent() {
        loadStatusView.dismiss();
        contentLayout.setVisibility(View.VISIBLE);
    }

    private void showEmpty() {
        loadStatusView.showEmpty();
        contentLayout.setVisibility(View.INVISIBLE);
    }

    private void showError() {
        // Retry repeats the plain request, not the forward-day one.
        loadStatusView.showError(R.string.tips_network_err, v -> requestLiveProgram());
        contentLayout.setVisibility(View.INVISIBLE);
    }

}

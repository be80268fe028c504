/*
 * Plays a queue of pre-roll ads (video, animated image or still image) over the player area and
 * counts down one overall timer before the main content starts. The ad list comes from AdApiHelper
 * through the IAdApiListener callbacks. getAdInfoSuccess filters it to PRELOAD entries and starts
 * playAd(0). Video ads fetch a stream URL through getVideoUri and begin in onPrepared, while image
 * ads start the timer at once. Each countdown tick either moves on through playNextAd or ends
 * everything with finishSelf, which posts PreLoadAdEndEvent. The host drives play and pause
 * through setPlayWhenReady, and screen and surface events release the video and reload it later.
 */
package com.dalnorix.superme.phone.ad;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.TimedText;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnorix.library.player.core.IMediaPlayer;
import com.dalnorix.library.player.core.IMediaPlayerCallBack;
import com.dalnorix.library.player.core.MediaPlayerFactory;
import com.dalnorix.superme.phone.BaseFragment;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.module.AccountManager;
import com.dalnorix.superme.phone.net.APIManager;
import com.dalnorix.superme.phone.net.bean.N51A8ApplyPlay;
import com.dalnorix.superme.phone.play.bean.MediaParams;
import com.dalnorix.superme.phone.play.bean.PlayBill;
import com.dalnorix.superme.phone.play.controller.CoverPanelController;
import com.dalnorix.superme.phone.play.controller.TipsPanelController;
import com.dalnorix.superme.phone.play.event.PreLoadAdEndEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.obdezo.agility.net.HttpClientAgent;

/**
 * Description : 全局前贴视频,平台广告
 */
public class PreLoadAdFragment extends BaseFragment implements View.OnClickListener, IMediaPlayerCallBack, AdApiHelper.IAdApiListener {

    /**
     * Holds whether the host wants playback. It is kept even when no ad or player is ready yet, so
     * that playAd, onPrepared and onResume can act on it later.
     */
    private static final int PLAY_STATUS_PAUSE = 0;
    private static final int PLAY_STATUS_PLAY = 1;
    private View rootView;

    private ImageView imageView;

    private FrameLayout playLayout;
    private MediaParams mediaParams;///播放参数
    private IMediaPlayer mediaPlayer;
    private CoverPanelController coverLayout;
    /**
     * When true, the ad request starts from onCreateView, and onResume ends the preload for VIP
     * users.
     */
    private boolean isRequestAtFirst;
    private CheckBox fullScreenChk;
    /**
     * Stays null until playAd picks the first ad; while it is null, setPlayWhenReady only records
     * the wanted status.
     */
    private AdViewType currentViewType;
    /**
     * Seconds left in the current ad position. Every tick lowers it, and playNextAd runs when it
     * reaches zero.
     */
    private int currentPosTime; //当前播放广告位剩余时间
    /**
     * Seconds left for the current ad. For a video, onPrepared overwrites it with the real
     * duration.
     */
    private int currentInterval; // 当前播放广告的时间间隔(针对动图,视频有用)
    private TextView countDownTextView;
    /**
     * Seconds left for the whole preload. It is shown in the countdown text, and finishSelf runs
     * when it reaches zero.
     */
    private int currentTotalTime; //全局倒计时时间
    private AdApiHelper adApiHelper;
    /**
     * Index into adInfoBeanList that many methods read through get(currentAdPosition), so it must
     * point at a valid entry whenever a player callback or playNextAd runs.
     */
    private int currentAdPosition; //index of current ad
    /**
     * Set in onPrepared and cleared on completion and in mediaPause; the timer for a video starts
     * only while this is true.
     */
    private boolean isReady; //player is ready or not
    protected TipsPanelController tipsPanelController;

    /**
     * Click target for the current ad; playAd replaces it for each ad.
     */
    private String linkUrl = "";

    /**
     * Runs the one-second countdown and the delayed orientation unlocks on the main thread;
     * onDestroy removes all of its callbacks.
     */
    private Handler timeHandler = new Handler();
    private List<AdInfoBean> adInfoBeanList = new ArrayList<>();
    /**
     * Set by mediaPause for video ads only, and consumed by mediaResume to fetch the stream again.
     */
    private boolean isNeedRestorePlay;
    /**
     * Set in onPause and cleared in onResume, so the timer restarts only after a real pause.
     */
    private boolean isNeedRestoreTimer;
    /**
     * Last playback position in milliseconds, used to seek after a reload and to detect stalls in
     * onProgressInSecond.
     */
    protected long lastPosition = 0;
    private int playStatus = PLAY_STATUS_PAUSE;
    private ExternalEventReceiver eventReceiver;

    public PreLoadAdFragment() {
    }

    /**
     * The arguments go into the Bundle so that they survive when the fragment is recreated;
     * onCreate reads them back.
     */
    public static PreLoadAdFragment newInstance(MediaParams mediaParams, boolean isRequestAtFirst) {
        PreLoadAdFragment preLoadAdFragment = new PreLoadAdFragment();
        Bundle args = new Bundle();
        args.putSerializable("MediaParams", mediaParams);
        args.putBoolean("isRequestAtFirst", isRequestAtFirst);
        preLoadAdFragment.setArguments(args);
        return preLoadAdFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mediaParams = (MediaParams) getArguments().getSerializable("MediaParams");
            isRequestAtFirst = getArguments().getBoolean("isRequestAtFirst");
        }
        // The player is created here, before any view exists. onCreateView adds it to the layout,
        // and all of its callbacks come back to this fragment.
        mediaPlayer = getMediaPlayerCore();
        mediaPlayer.setPlayerEventCallBack(this);
        adApiHelper = new AdApiHelper();
        adApiHelper.setListener(this);
        // The receiver registers itself in its constructor, so screen events arrive from now until
        // onDestroy unregisters it.
        eventReceiver = new ExternalEventReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The countdown pauses with the fragment; onResume restarts it only if playback was
        // wanted.
        isNeedRestoreTimer = true;
        stopTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // finishSelf only releases the player and posts the end event, so the timer-restore code
        // below still runs.
        if (isRequestAtFirst && AccountManager.getInstance().isUserVip()) {
            finishSelf();
        }
        if (isNeedRestoreTimer && playStatus == PLAY_STATUS_PLAY) {
            // A video whose player is not ready yet gets no timer here; onPrepared starts it
            // later.
            if (currentViewType == AdViewType.Video) {
                if (isReady) {
                    startTimer();
                }
            } else {
                startTimer();
            }
        }
        isNeedRestoreTimer = false;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Teardown cancels the pending requests and every queued tick or rotation unlock, then
        // releases the player and the receiver.
        adApiHelper.cancelAll();
        timeHandler.removeCallbacksAndMessages(null);
        mediaPlayer.release(null, null);
        getContext().unregisterReceiver(eventReceiver);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_preload_ad, container, false);
        imageView = rootView.findViewById(R.id.ad_image);
        imageView.setOnClickListener(this);
        initCountDownTimerText(rootView);
        fullScreenChk = rootView.findViewById(R.id.player_chk_fullscreen);
        fullScreenChk.setOnClickListener(this);
        playLayout = rootView.findViewById(R.id.player_container);
        // The player object from MediaPlayerFactory is itself a View and is added directly to the
        // container.
        playLayout.addView((View) mediaPlayer);
        playLayout.setOnClickListener(this);
        coverLayout = new CoverPanelController(rootView.findViewById(R.id.player_cover_layout), mediaParams);
        coverLayout.setOnClickListener(this);
        // The cover shows the loading tip until the first ad is prepared or an image ad closes it.
        coverLayout.showLoading(getUpcomingTips());
        tipsPanelController = new TipsPanelController(rootView.findViewById(R.id.player_center_tips));
        tipsPanelController.setOnClickListener(this);
        tipsPanelController.close();
        if (isRequestAtFirst) {
            startRequestAdInfo();
        }
        return rootView;
    }

    private void initCountDownTimerText(View rootView) {
        countDownTextView = rootView.findViewById(R.id.tv_count_down_timer);
        countDownTextView.setOnClickListener(this);
    }

    /**
     * 跟随播放器，控制广告播放和暂停
     *
     * @param play is play
     */
    public void setPlayWhenReady(boolean play) {
        // Before any ad is loaded, only the wish is stored; playAd and onPrepared check playStatus
        // when the first ad starts.
        if (currentViewType == null) {
            if (play) {
                playStatus = PLAY_STATUS_PLAY;
            } else {
                playStatus = PLAY_STATUS_PAUSE;
            }
            return;
        }
        if (currentViewType == AdViewType.Video) {
            if (play) {
                playStatus = PLAY_STATUS_PLAY;
                // If the video is not prepared yet, nothing starts here; onPrepared starts the
                // player and the timer because playStatus is now PLAY.
                if (mediaPlayer != null && isReady) {
                    mediaPlayer.start();
                    startTimer();
                }
            } else {
                playStatus = PLAY_STATUS_PAUSE;
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                    stopTimer();
                }
            }
        } else {
            // Image and animated ads have no player to control, so only the countdown is toggled.
            if (play) {
                playStatus = PLAY_STATUS_PLAY;
                startTimer();
            } else {
                playStatus = PLAY_STATUS_PAUSE;
                stopTimer();
            }
        }
    }

    protected String getUpcomingTips() {
        // Fills the player_coming_soon string with the title from getTitleTips, for the loading
        // cover.
        return String.format(getContext().getString(R.string.player_coming_soon), getTitleTips());
    }

    protected String getTitleTips() {
        String mediaName;

        // For VOD content with more than one episode, a two-digit one-based episode number is
        // appended. For example, selected index 4 gives "Name 05" and index 11 gives "Name 12".
        // LIVE uses the plain name, PLAYBACK uses the selected time's text, and any other case
        // yields an empty string.
        if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.VOD) {
            mediaName = mediaParams.getRuntime().getMediaName();
            if ("".equals(mediaName)) {
                mediaName = "";
            } else if (mediaParams.getRuntime().getEpisode() == null
                    || mediaParams.getRuntime().getEpisode().size() <= 1) {
                // keep media name
            } else {
                String episodeIndex = String.valueOf(mediaParams.getRuntime().getSelectedEpisodeIndex() + 1);
                if (episodeIndex.length() == 1) {
                    episodeIndex = "0" + episodeIndex;
                }

                mediaName = mediaName + " " + episodeIndex;
            }
        } else if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.LIVE) {
            mediaName = mediaParams.getRuntime().getMediaName();
        } else if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.PLAYBACK) {
            PlayBill.Time time = mediaParams.getRuntime().getSelectedTime();
            if (time == null) {
                mediaName = ""; // Error
            } else {
                mediaName = time.getText();
            }
        } else {
            mediaName = ""; // Error
        }

        return mediaName;
    }

    /**
     * 开始请求广告信息
     */
    private void startRequestAdInfo() {
        // The last argument is 0 for VOD content and 1 for every other video type.
        adApiHelper.requestN7A2(mediaParams.getVideoId(), mediaParams.getMediaAssetsId(), mediaParams.getCategoryId(), mediaParams.getRuntime().getSelectedEpisodeIndex(), mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.VOD ? 0 : 1);
    }

    /**
     * Shows the full countdown before the first ad starts, so the text is right even while the
     * first video is still loading.
     */
    private void startPlay() {
        setTimeText(currentTotalTime);
        playAd(0);
    }

    private void setVideoURI(Uri uri) {
        // The request may finish after the ad has changed, the list has been exhausted or the
        // screen has gone; a late result is then ignored.
        if (currentViewType == AdViewType.Video && currentAdPosition < adInfoBeanList.size() && isAdded()) {
            coverLayout.showLoading(getUpcomingTips());
            if (uri == null) {
                playNextAd();
            } else {
                // replaceFirst swaps only the first ".ts" in the string for ".m3u8", so "a/b.ts"
                // becomes "a/b.m3u8".
                mediaPlayer.setVideoURI(Uri.parse(uri.toString().replaceFirst("\\.ts", ".m3u8")));
            }
        }
    }

    /**
     * 播放广告
     */
    private void playAd(int position) {
        // An index past the end of the list means every ad has been used, so the preload ends.
        if (position < adInfoBeanList.size()) {
            mediaPlayer.release(null, null);

            currentViewType = adInfoBeanList.get(position).viewType;//广告类型
            currentInterval = adInfoBeanList.get(position).aLiveTime; //获得播放间隔时间,用于检验指定轮播时间内，广告是否播放完成
            // The first ad takes its position time from posAliveTime only while currentPosTime is
            // zero, which getAdInfoSuccess ensures. A later ad in the same posId subtracts the
            // previous ad's aLiveTime from its own posAliveTime; 15 minus 5 gives 10. This changes
            // the stored bean, so each visit to the same index subtracts again.
            if (position <= 0) {
                if (currentPosTime == 0) {
                    currentPosTime = adInfoBeanList.get(position).posAliveTime; //获得广告位剩余时间
                }
            } else {
                if (adInfoBeanList.get(position).posId.equals(adInfoBeanList.get(position - 1).posId)) {
                    adInfoBeanList.get(position).posAliveTime -= adInfoBeanList.get(position - 1).aLiveTime;
                }
                currentPosTime = adInfoBeanList.get(position).posAliveTime;
            }

            currentAdPosition = position;
            // For a video, the timer waits for onPrepared. lastPosition is reset so the new video
            // starts from zero rather than the previous ad's progress.
            if (currentViewType == AdViewType.Video) {
                stopTimer(); //计时器停止
                imageView.setVisibility(View.GONE);
                playLayout.setVisibility(View.VISIBLE);
                coverLayout.showLoading(getUpcomingTips());
                lastPosition = 0; //当前播放进度
                getVideoUri(getPlayUri());
            } else {
                // An image ad is shown at once, so its countdown starts as soon as playback is
                // wanted.
                if (playStatus == PLAY_STATUS_PLAY) {
                    startTimer();
                }
                imageView.setVisibility(View.VISIBLE);
                playLayout.setVisibility(View.GONE);
                coverLayout.close(); //关闭loading 界面
                ImageGlideLoader.getInstance().setImage(imageView, getPlayUri());
            }
            //根据横竖屏修改fullScreenchk
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                fullScreenChk.setChecked(true);
            } else {
                fullScreenChk.setChecked(false);
            }
            linkUrl = adInfoBeanList.get(position).linkUrl;
            //上报播放的那个广告
            AdInfoBean adInfoBean = adInfoBeanList.get(currentAdPosition);
            // Reports the ad being shown through a separate AdApiHelper instance, which has no
            // listener set here.
            new AdApiHelper().requestN7A7(adInfoBean.posId, adInfoBean.adId);
        } else {
            finishSelf();
        }

    }

    private void getVideoUri(String videoId) {
        // Only the video id is filled in. Any missing piece of the response, an empty URL or an
        // error ends in setVideoURI(null), which skips the ad.
        N51A8ApplyPlay n51ApplyPlay = new N51A8ApplyPlay("", "", videoId, 0, 0, "", "", "", "");
        n51ApplyPlay.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N51A8ApplyPlay.Response>() {
            @Override
            public void onDeliverSuccess(N51A8ApplyPlay.Response response) {
                if (response != null && response.video != null && response.video.index != null
                        && response.video.index.media != null) {
                    String url = response.video.index.media.url;
                    if (!TextUtils.isEmpty(url)) {
                        setVideoURI(Uri.parse(url.replaceFirst("\\.ts", ".m3u8")));
                        return;
                    }
                }

                setVideoURI(null);
            }

            @Override
            public void onDeliverError(Exception e) {
                setVideoURI(null);
            }
        });
        APIManager.getInstance().execute(n51ApplyPlay);
    }

    /**
     * 播放下一个广告
     */
    private void playNextAd() {
        // The timer stops before the switch so that no tick lands between two ads.
        setTimeText(currentTotalTime);
        stopTimer();
        AdInfoBean adInfoBean = adInfoBeanList.get(currentAdPosition);
        //当前播放资源为视频时，如果视频播放时间和广告位时间不一致，衔接播放广告位内其他视频
        if (currentViewType == AdViewType.Video && currentPosTime > 1 && adInfoBean.positionInPos == adInfoBean.posLength - 1) {
            int position = -1;
            if (adInfoBean.type == AdInfoBean.Type.SLIDE) {
                position = AdHelper.getCanPlayPosition(adInfoBeanList, adInfoBean.posId, currentAdPosition);
            } else {
                position = AdHelper.getCanPlayPosition(adInfoBeanList, adInfoBean.posId);
            }
            if (position != -1) {
                playAd(position);
            } else {
                currentTotalTime -= currentPosTime;
                playAd(currentAdPosition + 1);
            }
        } else {
            playAd(currentAdPosition + 1);
        }
    }

    private String getPlayUri() {
        // Image and animated ads load from url, video ads from videoId; any other type yields an
        // empty string.
        if (currentViewType == AdViewType.Gif || currentViewType == AdViewType.Image) {
            return adInfoBeanList.get(currentAdPosition).url;
        } else if (currentViewType == AdViewType.Video) {
            return adInfoBeanList.get(currentAdPosition).videoId;
        }
        return "";
    }

    private void startTimer() {
        // Removing the runnable before posting it keeps at most one tick queued. The first tick
        // comes one second after the call.
        timeHandler.removeCallbacks(countDownRunnable);
        timeHandler.postDelayed(countDownRunnable, 1000);
        countDownTextView.setVisibility(View.VISIBLE);
        setTimeText(currentTotalTime);
    }

    private void stopTimer() {
        timeHandler.removeCallbacks(countDownRunnable);
    }

    private IMediaPlayer getMediaPlayerCore() {
        return MediaPlayerFactory.newInstance(getContext());
    }

    private void finishSelf() {
        // Releases the player and posts PreLoadAdEndEvent. The countdown handler and pending
        // requests are cleared only in onDestroy.
        mediaPlayer.release(null, null);
        EventBus.getDefault().post(new PreLoadAdEndEvent());
    }

    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // Each tick lowers all three counters by one. The total reaching zero ends the
            // preload, the ad or position time running out moves to the next ad, and otherwise the
            // tick is posted again. For example, total 3 and interval 1 become 2 and 0, so
            // playNextAd runs.
            currentTotalTime--;
            currentInterval--;
            currentPosTime--;
            setTimeText(currentTotalTime);
            if (currentTotalTime <= 0) {
                finishSelf();
            } else if (currentInterval <= 0 || currentPosTime <= 0) {
                playNextAd();
            } else {
                timeHandler.postDelayed(countDownRunnable, 1000);
            }
        }
    };

    private void goToAdAddress() {
        // Only links that start with "http" are opened, and only when some activity can handle the
        // intent; NEW_TASK is set because the intent starts from the fragment's context.
        if (!TextUtils.isEmpty(linkUrl) && linkUrl.startsWith("http")) {
            Uri uri = Uri.parse(linkUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                getContext().startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_image:
            case R.id.player_container:
                goToAdAddress();
                break;
            case R.id.player_chk_fullscreen:
            case R.id.player_chk_fullscreen_cover:
                // From portrait, the activity is forced into landscape. Two seconds later, if
                // auto-rotate is on and the fragment is still visible, the orientation is unlocked
                // again. From landscape, the click goes to the activity's back handling.
                if (mActivity != null && mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    int autoRotation = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    timeHandler.postDelayed(() -> {
                        if (isVisible()) {
                            if (autoRotation == 1) {
                                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            }
                        }
                    }, 2000);
                } else {
                    if (mActivity != null)
                        mActivity.onBackPressed();
                }
                break;
        }
    }

    @Override
    public void onPrepared(Object mp) {
        isReady = true;
        // The duration in milliseconds is truncated to whole seconds, so 15400 ms gives 15. It is
        // written back to the bean so that playAd's position accounting uses the real length.
        currentInterval = (int) (mediaPlayer.getDuration() / 1000);
        adInfoBeanList.get(currentAdPosition).aLiveTime = currentInterval;
        // Seeks to the saved progress after mediaResume has reloaded the stream; the value is zero
        // for an ad that playAd has just started.
        mediaPlayer.seekTo(lastPosition); //跳转至当前播放的进度点
        lastPosition = 0;
        if (playStatus == PLAY_STATUS_PLAY) {
            mediaPlayer.start();
            startTimer();
        }
        coverLayout.close();
        // Marks this ad as playable; onError marks it as not playable.
        adInfoBeanList.get(currentAdPosition).isCanPlay = true; //该广告位是可播放的
    }

    @Override
    public boolean onInfo(Object mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onError(Object mp, int what, int extra) {
        // A playback error marks the ad as unplayable and moves straight to the next one.
        adInfoBeanList.get(currentAdPosition).isCanPlay = false;
        playNextAd();
        return false;
    }

    @Override
    public void onBufferingUpdate(Object mp, int percent) {

    }

    @Override
    public void onCompletion(Object mp) {
        isReady = false;
        // When exactly one second was left, the tick that would have fired is applied here, so
        // interval 1 drops to 0 and the total and position time drop by one before moving on.
        if (currentInterval == 1) {
            currentTotalTime--;
            currentInterval--;
            currentPosTime--;
        }
        playNextAd();
    }

    @Override
    public void onSeekComplete(Object mp) {

    }

    @Override
    public void onTimedText(Object mp, TimedText text) {

    }

    @Override
    public void onProgressInSecond() {
        //检测缓冲中界面是否显示
        long position = mediaPlayer.getCurrentPosition();
        // Runs about once a second. If the position moved less than 650 ms since the last check,
        // for example from 4000 to 4300, the stream is treated as buffering: the countdown stops
        // and the buffering tip shows. The timer stops and restarts only when the tip's visibility
        // changes.
        if (Math.abs(lastPosition - position) < 650 && lastPosition > 0) {
            if (!tipsPanelController.isShown()) {
                stopTimer();
            }
            tipsPanelController.showBuffering();
        } else {
            if (tipsPanelController.isShown()) {
                startTimer();
            }
            tipsPanelController.close();
        }
        // Negative positions are not stored, so the stall check and the resume seek keep the last
        // valid value.
        if (position >= 0) {
            lastPosition = position;
        }

    }

    @Override
    public void onSurfaceCreated() {
        // A new surface reloads a video that mediaPause released.
        mediaResume();
    }

    @Override
    public void onSurfaceChanged(int format, int width, int height) {

    }

    @Override
    public void onSurfaceDestroyed() {
        mediaPause();
    }

    @Override
    public void getAdPosInfoError() { //获取广告位数据失败
        // A failure to get ad positions clears the shared list and ends the preload without
        // showing an ad.
        AdDataManager.allAdList.clear();
        finishSelf();
    }

    @Override
    public void getAdInfoSuccess(ArrayList<AdInfoBean> adList) {
        // The full list goes into the shared AdDataManager list, and only PRELOAD entries are
        // played. The counters are reset so that playAd(0) reads the first ad's position time.
        AdDataManager.allAdList = adList;
        adInfoBeanList = adApiHelper.getAdInfoBeanListForAdType(AdType.PRELOAD);
        if (adInfoBeanList.size() == 0) {
            finishSelf();
        } else {
            currentTotalTime = AdHelper.getTotalTime(adInfoBeanList);
            currentPosTime = 0; //需要加一个判断，该值的正确引用
            currentInterval = 0;
            startPlay();
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean isCanBack = true;
        // In landscape, back rotates to portrait and returns false so the back press goes no
        // further, with the same two-second unlock when auto-rotate is on. In portrait it returns
        // true.
        if (mActivity != null && mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int autoRotation = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            timeHandler.postDelayed(() -> {
                if (isVisible()) {
                    if (autoRotation == 1) {
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                }
            }, 2000);
            isCanBack = false;
        }
        return isCanBack;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After rotation the cover adapts its layout and the checkbox follows the new orientation.
        coverLayout.changeOrientation();
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreenChk.setChecked(true);
        } else {
            fullScreenChk.setChecked(false);
        }
    }

    private void setTimeText(int time) {
        // Formats the txt_ad_time string with the remaining seconds.
        countDownTextView.setText(String.format(getContext().getString(R.string.txt_ad_time), String.valueOf(time)));
    }

    /**
     * 如果是视频广告，暂停，否则不做任何操作
     */
    private void mediaPause() {
        // The player is released rather than paused, so mediaResume must fetch the URL again. Only
        // video ads are flagged for restore.
        stopTimer();
        mediaPlayer.release(null, null);
        isReady = false;
        if (currentViewType == AdViewType.Video) {
            isNeedRestorePlay = true;
        }
    }

    /**
     * 恢复播放
     */
    private void mediaResume() {
        // Fetches the current ad's stream again; onPrepared then seeks to lastPosition and resumes
        // only if playback is wanted.
        if (isNeedRestorePlay) {
            isNeedRestorePlay = false;
            coverLayout.showLoading(getUpcomingTips());
            getVideoUri(getPlayUri());
        }
    }

    private final class ExternalEventReceiver extends BroadcastReceiver {
        private boolean isNeedRestoreAfterLock;

        public ExternalEventReceiver() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            getContext().registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            //有键盘锁出现
            String action = intent.getAction();

            if (Intent.ACTION_SCREEN_OFF.equals(action)) {// 关闭或灭屏
                if (mediaPlayer != null) {
                    PreLoadAdFragment.this.mediaPause();
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开启或亮屏
                // If the screen turns on under the lock screen, resuming waits for
                // ACTION_USER_PRESENT; otherwise it resumes at once.
                isNeedRestoreAfterLock = false;
                KeyguardManager mKeyguardManager = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
                if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
                    isNeedRestoreAfterLock = true;
                } else {
                    if (mediaPlayer != null) {
                        PreLoadAdFragment.this.mediaResume();
                    }
                }
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) { // 解锁屏幕
                // Resumes only when the matching screen-on came while the lock screen was shown.
                if (isNeedRestoreAfterLock) {
                    if (mediaPlayer != null) {
                        PreLoadAdFragment.this.mediaResume();
                    }
                }
            }
        }
    }
}

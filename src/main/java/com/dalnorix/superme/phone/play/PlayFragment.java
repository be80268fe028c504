/*
 * Hosts a media player view and the overlay panels drawn around it, and runs playback from an
 * authorization answer through to a playable stream. Authorization and stream-address answers
 * arrive as EventBus events. Their handlers pick a full stream, a timed preview, or a login, VIP
 * or error cover, and end in setVideoURI. Once the player reports it is prepared, the stored
 * position and play/pause state are restored. A per-tick progress callback then updates the seek
 * bar, stores the position in mediaParams' runtime and stops a preview once its time runs out.
 * Surface loss and screen-off release the player, and surface creation or unlocking reruns the
 * authorization step. The fragment also implements IMediaPlayer itself, mostly by delegating to
 * the inner core.
 */
package com.dalnorix.superme.phone.play;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.TimedText;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.dalnorix.library.dlna.DeviceInfo;
import com.dalnorix.library.dlna.IEventDispatcher;
import com.dalnorix.library.dlna.MultiScreenManager;
import com.dalnorix.library.dlna.OnDispatchListener;
import com.dalnorix.library.dlna.event.PushEvent;
import com.dalnorix.library.player.core.IMediaPlayer;
import com.dalnorix.library.player.core.IMediaPlayerCallBack;
import com.dalnorix.library.player.core.MediaPlayerFactory;
import com.dalnorix.library.player.core.OnReleaseListener;
import com.dalnorix.superme.phone.App;
import com.dalnorix.superme.phone.BaseFragment;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.activity.MultiscreenControllerActivity;
import com.dalnorix.superme.phone.activity.WebActivity;
import com.dalnorix.superme.phone.ad.AdDataManager;
import com.dalnorix.superme.phone.module.AccountManager;
import com.dalnorix.superme.phone.module.CollectManager;
import com.dalnorix.superme.phone.net.bean.N40AVideoList;
import com.dalnorix.superme.phone.play.bean.MediaParams;
import com.dalnorix.superme.phone.play.bean.PlayBill;
import com.dalnorix.superme.phone.play.bean.VideoQuality;
import com.dalnorix.superme.phone.play.bean.VideoUri;
import com.dalnorix.superme.phone.play.controller.BottomBarController;
import com.dalnorix.superme.phone.play.controller.CenterBarController;
import com.dalnorix.superme.phone.play.controller.CoverPanelController;
import com.dalnorix.superme.phone.play.controller.Displayable;
import com.dalnorix.superme.phone.play.controller.TipsPanelController;
import com.dalnorix.superme.phone.play.controller.TopBarController;
import com.dalnorix.superme.phone.play.controller.VoicePanelController;
import com.dalnorix.superme.phone.play.event.CheckAuthEvent;
import com.dalnorix.superme.phone.play.event.DlnaChangeEvent;
import com.dalnorix.superme.phone.play.event.GetUrlEvent;
import com.dalnorix.superme.phone.play.event.PauseAdEndEvent;
import com.dalnorix.superme.phone.play.event.PauseAdShowEvent;
import com.dalnorix.superme.phone.play.event.PlayBillChangeEvent;
import com.dalnorix.superme.phone.play.event.PublicImageEvent;
import com.dalnorix.superme.phone.play.event.QualityChangeEvent;
import com.dalnorix.superme.phone.play.event.ShowBarEvent;
import com.dalnorix.superme.phone.play.pop.BillAChannelDialogFragment;
import com.dalnorix.superme.phone.play.pop.DlnaDialog;
import com.dalnorix.superme.phone.play.pop.PlayerWheelDialog;
import com.dalnorix.superme.phone.play.pop.QualityWheelDialog;
import com.dalnorix.superme.phone.play.tool.DlnaTools;
import com.dalnorix.superme.phone.play.tool.PlayRequestManager;
import com.dalnorix.superme.phone.play.tool.ShareController;
import com.dalnorix.superme.phone.utils.CommonUtils;
import com.dalnorix.superme.phone.utils.ShakeSensorEventListener;
import com.dalnorix.superme.phone.utils.SimpleProgressDialog;
import com.dalnorix.superme.phone.utils.SweetDialog;
import com.dalnorix.superme.phone.utils.Tools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.obdezo.agility.net.HttpClientAgent;
import org.obdezo.agility.util.BaseUtils;
import org.obdezo.agility.util2.service.ToastUtils;

public class PlayFragment extends BaseFragment
        implements IMediaPlayerCallBack, IMediaPlayer, View.OnClickListener, View.OnTouchListener {
    /**
     * Inflated layout root; it also receives touches and clicks and carries the 5 second auto-hide
     * callback.
     */
    protected View rootView;
    /**
     * Player core built in onCreate and added to the layout as a View in onCreateView, so the core
     * returned by getMediaPlayerCore must also be a View.
     */
    protected IMediaPlayer mediaPlayer;
    /**
     * Read from the "MediaParams" argument; its runtime object is the shared mutable state for
     * position, preview flags, quality and video type.
     */
    protected MediaParams mediaParams;
    /**
     * Registers itself with the activity in its own constructor and is unregistered in onDestroy.
     */
    protected ExternalEventReceiver eventReceiver;
    /**
     * Set by mediaPause and consumed once by mediaResume, so the reload after a release happens
     * only one time.
     */
    protected boolean isNeedRestorePlay; // 是否需要重新播放

    /**
     * Main-thread handler used only for the delayed orientation reset after a forced rotation.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());


    /**
     * Start point of the current touch gesture; it is moved forward each time a move passes the
     * threshold, so each further trigger needs another full threshold distance.
     */
    protected PointF lastPoint = new PointF();
    /**
     * Pixels of movement along the dominant axis before a move counts as a gesture.
     */
    protected int THRESHOLD_DISTANCE = 100;

    /**
     * True while the user drags the seek bar, so onProgressInSecond does not move the thumb under
     * the finger; it is also cleared on every new touch down.
     */
    protected boolean isTrackingTouch = false;
    /**
     * Toggled only by the pause-ad show and end event handlers.
     */
    protected boolean isPauseAdShow = false;
    /**
     * Remembers whether the user last paused or played, so startOrPauseVideo can restore that
     * state after the player is rebuilt; pause sets it, start and a quality change clear it.
     */
    protected boolean isPauseBeforeDestorySurface;

    /**
     * Position from the previous progress tick, or -1 after a reset; comparing against it detects
     * stalled playback.
     */
    protected long lastPosition = -1;

    /**
     * Registered only between onResume and onPause, so the sensor is not held while the fragment
     * is in the background.
     */
    protected ShakeSensorEventListener shakeSensorEventListener;

    /**
     * Issues the authorization, stream-address and logo requests for the current mediaParams.
     */
    protected PlayRequestManager playRequestManager;

    protected TopBarController topBarController;

    protected CenterBarController centerBarController;

    protected BottomBarController bottomBarController;

    protected VoicePanelController voicePanelController;

    protected TipsPanelController tipsPanelController;
    protected CoverPanelController coverPanelController;

    /**
     * Popups are created lazily on first use and all are closed together by dismissAllPop.
     */
    protected QualityWheelDialog qualityPop;
    protected DlnaDialog dlnaPop;
    protected BillAChannelDialogFragment billAndChannelPop;
    protected PlayerWheelDialog episodePop;

    protected ShareController shareHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Arguments are optional here, but nearly every other method dereferences mediaParams.
            mediaParams = (MediaParams) getArguments().getSerializable("MediaParams");
        }
        // Kept overridable so a subclass can supply a different core; the fragment registers
        // itself as that core's event callback on the next line.
        mediaPlayer = getMediaPlayerCore();
        mediaPlayer.setPlayerEventCallBack(this);

        playRequestManager = new PlayRequestManager(mediaParams);

        // The receiver's constructor registers it with mActivity, so the fragment must already be
        // attached when this runs.
        eventReceiver = new ExternalEventReceiver();
        // Subscribes the @Subscribe handlers below; it is paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);

        // Shake detection is wired in, but this listener does nothing on a shake and asks for no
        // vibration.
        shakeSensorEventListener = new ShakeSensorEventListener(){
            @Override
            public void onSensorShake() {
            }

            @Override
            public boolean isVibrator() {
                return false;
            }
        };
    }

    @Override
    public void onPause() {
        super.onPause();
        shakeSensorEventListener.unRegister();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes any soft keyboard left open by the previous screen when playback comes back.
        Tools.hideSoftInput(mActivity, rootView);
        shakeSensorEventListener.register();
    }

    @Override
    public boolean onBackPressed() {
        // Returns false after it has handled the press by leaving landscape, and true otherwise so
        // the caller keeps its usual back handling.
        boolean usePlayer = true;
        if (mActivity != null && mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 获取手机自动旋转系统设置
            final int autoRotation = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);

            // 返回键退出全屏，先设置为竖屏，再恢复为未指定方向，防止出现系统设置为非自动旋转情况下出现返回键失灵
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Waits 2 seconds so the forced portrait rotation can finish before orientation is
            // handed back to the sensor. Without the reset, the screen would stay locked to
            // portrait while auto-rotate is on.
            handler.postDelayed(() -> {
                if (isVisible() && autoRotation == 1) { // 若不在播放器界面或系统设置不为自动旋转，则不再恢复为未指定方向
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
            }, 2000);
            usePlayer = false;
        }

        return usePlayer;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released first, then pending auto-hide, popups and both event
        // registrations are torn down to match what onCreate and onCreateView set up.
        release(null, null);
        enableDelayDismiss(false);
        dismissAllPop();
        mActivity.unregisterReceiver(eventReceiver);
        EventBus.getDefault().unregister(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.player_view_controller_basic_new, container, false);
        rootView.setOnTouchListener(this);
        rootView.setOnClickListener(this);

        FrameLayout playLayout = rootView.findViewById(R.id.player_container);
        // The player core is used directly as a View child of the container.
        playLayout.addView((View) mediaPlayer);

        // 分享功能
        shareHelper = new ShareController(mActivity);

        topBarController = new TopBarController(rootView.findViewById(R.id.player_bar_top));
        // isCollected returns an id string, and a non-empty id means the video is already in the
        // collection.
        topBarController.setCollectChk(!TextUtils.isEmpty(
                CollectManager.getInstance().isCollected(mediaParams.getVideoId())));
        topBarController.setOnClickListener(this);

        centerBarController = new CenterBarController(rootView.findViewById(R.id.player_center_bar));
        centerBarController.setOnClickListener(this);

        bottomBarController = new BottomBarController(rootView.findViewById(R.id.player_bar_bottom_sc), mediaParams);
        bottomBarController.setOnSeekBarChangeListener(onSeekBarChangeListener);
        bottomBarController.setOnClickListener(this);

        // The volume slider shows and hides with the bars, and sets the music stream's volume.
        voicePanelController = new VoicePanelController(rootView.findViewById(R.id.player_voice_panel));
        // The slider value is passed straight through as the music stream volume, and flags 0 show
        // no system volume UI.
        voicePanelController.setOnVoiceChangedListener(voice -> ((AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE))
                .setStreamVolume(AudioManager.STREAM_MUSIC, voice, 0));

        tipsPanelController = new TipsPanelController(rootView.findViewById(R.id.player_center_tips));
        tipsPanelController.setOnClickListener(this);

        coverPanelController = new CoverPanelController(rootView.findViewById(R.id.player_cover_layout), mediaParams);
        coverPanelController.setOnClickListener(this);

        playRequestManager.getLogoUri();

        return rootView;
    }

    /**
     * Decides how to play after the authorization answer. A null response or result gives the
     * error cover. State "9" logs the user out and asks for login, and new_state "51" shows the
     * area limit. With no arg_list, a guest gets a fixed 60 second preview, a logged-in VIP gets
     * the error cover and any other logged-in user gets the VIP purchase cover. With an arg_list,
     * the state, preview support and login status pick among a full stream, a preview, a purchase
     * prompt, a login prompt or an error.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveCheckAuth(CheckAuthEvent event) {
        if (event.getResponse() != null && event.getResponse().result != null) {
            if (event.getResponse().result != null && "9".equals(event.getResponse().result.state)) {
                AccountManager.getInstance().userLogout();
                coverPanelController.showLogin(getString(R.string.please_login_not_support_preview), v -> {
                    WebActivity.forward(mActivity, CommonUtils.getGlobalParams("url_login"), 1);
                });
                ToastUtils.show(mActivity, R.string.token_error);
            } else if (event.getResponse().result != null && "51".equals(event.getResponse().result.new_state)) {
                coverPanelController.showAreaLimit(getString(R.string.area_limit_tips));
            } else {
                if (event.getResponse().arg_list == null) {
                    if(!AccountManager.getInstance().isUserLogined()){
                        // The three account checks cover every case: a guest takes this branch, a
                        // logged-in VIP takes the next, and only a logged-in non-VIP reaches the
                        // third.
                        mediaParams.getRuntime().setPreView(true);
                        mediaParams.getRuntime().setPreViewTime(60);
                        playRequestManager.getPreUriByParams();
                    }else if(AccountManager.getInstance().isUserLogined() && AccountManager.getInstance().isUserVip()){
                        onError(mediaPlayer, -1, -1);
                    }else if(AccountManager.getInstance().isUserLogined()){
                        coverPanelController.showVipBuy(getString(R.string.txt_vip_channel_tips), v -> {
                            WebActivity.forward(mActivity, CommonUtils.getGlobalParams("url_vip_info"), 2);
                        });
                    }

                } else {
                    // The loading cover is shown first; each branch below replaces it with a
                    // request for a stream or with another cover.
                    coverPanelController.showLoading(getUpcomingTips());
                    String state = event.getResponse().result.state;  //获取授权状态("1":非会员用户
                    boolean isSupportPreview = "1".equals(event.getResponse().arg_list.is_support_preview);    //是否支持试看功能
                    // preview_time is in seconds; for example "300" gives 300, and 0 is passed as
                    // the default.
                    int previewTime = BaseUtils.string2Int(event.getResponse().arg_list.preview_time, 0); //试看时长（秒）

                    //用户已授权,已登录
                    if (state.equals("0") && AccountManager.getInstance().isUserLogined()) {
                        mediaParams.getRuntime().setPreView(false);
                        mediaParams.getRuntime().setPreViewTime(0);
                        playRequestManager.getUriByParams();

                        //非会员用户，试看模式
                    } else if ("1".equals(state) && isSupportPreview) {
                        mediaParams.getRuntime().setPreView(true);
                        mediaParams.getRuntime().setPreViewTime(previewTime);
                        playRequestManager.getPreUriByParams();

                        //非会员用户，非试看模式, 购买会员
                    } else if ("1".equals(state) && AccountManager.getInstance().isUserLogined()) {
                        coverPanelController.showVipBuy(getString(R.string.txt_vip_channel_tips), v -> {
                            WebActivity.forward(mActivity, CommonUtils.getGlobalParams("url_vip_info"), 2);
                        });
                        //未登录用户，提示登录
                    } else if(!AccountManager.getInstance().isUserLogined()) {
                        coverPanelController.showLogin(getString(R.string.please_login_not_support_preview), v -> {
                            WebActivity.forward(mActivity, CommonUtils.getGlobalParams("url_login"), 1);
                        });
                    } else {
                        onError(mediaPlayer, -1, -1);
                    }

                }
            }
        } else {
            onError(mediaPlayer, -1, -1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveGeturl(GetUrlEvent event) {
        if (event.getResponse() == null) {
            onError(mediaPlayer, -1, -1);
        }else if (event.getResponse().result != null && "9".equals(event.getResponse().result.state)) {
            AccountManager.getInstance().userLogout();
            coverPanelController.showLogin(getString(R.string.please_login_not_support_preview), v -> {
                WebActivity.forward(mActivity, CommonUtils.getGlobalParams("url_login"), 1);
            });
            ToastUtils.show(mActivity, R.string.token_error);
        } else if (event.getResponse().result != null && "51".equals(event.getResponse().result.new_state)) {
            coverPanelController.showAreaLimit(getString(R.string.area_limit_tips));
        } else {
            // 视频连接画质列表
            mediaParams.getRuntime().setQualityList(VideoQuality.getQualityList(mediaParams, event.getResponse()));

            //视频连接画质
            topBarController.setQualityText(mediaParams.getRuntime().getQuality().name());

            //是否支持试看
            boolean isSupportPreview = event.getResponse().arg_list != null && "1".equals(event.getResponse().arg_list.is_support_preview);
            // Without arg_list the preview time is 0, but it is stored only when preview is
            // supported, so an earlier value such as the 60 second guest default stays in place
            // otherwise.
            int previewTime = event.getResponse().arg_list == null ? 0 : BaseUtils.string2Int(event.getResponse().arg_list.preview_time, 0);

            if (isSupportPreview) {
                mediaParams.getRuntime().setPreViewTime(previewTime);
            }

            VideoUri videoUri = VideoUri.formatVideoUri(event.getResponse());
            // A URI whose text is empty is treated the same as a missing one and goes to the error
            // cover.
            if (videoUri != null && videoUri.uri != null && !TextUtils.isEmpty(videoUri.uri.toString())) {
                setVideoURI(videoUri.uri);
            } else {
                onError(mediaPlayer, -1, -1);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveDlnaChange(DlnaChangeEvent event) {
        // With no device chosen yet, the first multicast device found becomes the current one
        // before pushing.
        DeviceInfo deviceInfo = MultiScreenManager.getInstance(App.instance).getCurrentDevice();

        if (deviceInfo == null &&
                MultiScreenManager.getInstance(App.instance).getMulticastStbDevices().size() > 0) {
            MultiScreenManager.getInstance(App.instance)
                    .setCurrentDevice(MultiScreenManager.getInstance(App.instance).getMulticastStbDevices().get(0));
            deviceInfo = MultiScreenManager.getInstance(App.instance).getCurrentDevice();
        }

        IEventDispatcher eventDispatcher = MultiScreenManager.getInstance(App.instance).getEventDispatcher();
        // The push parameters describe the current media so the remote device can continue the
        // same content.
        Map<String, String> params = DlnaTools.buildDLNAPushParams(mediaParams);

        eventDispatcher.dispatchEvent(deviceInfo, new PushEvent(params), new OnDispatchListener() {
            @Override
            public void onDispatchSuccess(String s) {
                // A reply only counts as success when it contains "ok" in any letter case; any
                // other reply goes to the same connection-error toast as a failed dispatch.
                if (s.toLowerCase().contains("ok")) {
                    MultiscreenControllerActivity.forward(mActivity);
                } else {
                    onDispatchError(new IllegalStateException("Error"));
                }
            }

            @Override
            public void onDispatchError(Exception e) {
                ToastUtils.show(mActivity, R.string.tips_error_connect);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveQualityChange(QualityChangeEvent event) {
        // An event without a quality type is ignored.
        if (event.qualityType != null) {
            topBarController.setQualityText(event.qualityType.name());

            // The new quality only takes effect after the current stream is released. The release
            // callback then restarts from the authorization step, and clearing the pause flag
            // makes the new stream start playing even if the old one was paused.
            release((player, o) -> {
                coverPanelController.showLoading(getUpcomingTips());
                playRequestManager.checkAuthByParams();
                isPauseBeforeDestorySurface = false;
            }, null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePublicImage(PublicImageEvent event) {
        // An empty image address leaves the logo view as it was; otherwise the logo is shown, with
        // the default channel image used as placeholder and on load failure.
        if (!TextUtils.isEmpty(event.getImageUrl())) {
            ImageView imageView = rootView.findViewById(R.id.player_iv_logo);
            imageView.setVisibility(View.VISIBLE);

            Glide.with(getContext())
                    .load(event.getImageUrl())
                    .placeholder(R.mipmap.channel_default)
                    .error(R.mipmap.channel_default)
                    .into(imageView);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePauseAdShowEvent(PauseAdShowEvent event) {
        isPauseAdShow = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receivePauseAdEndEvent(PauseAdEndEvent event) {
        isPauseAdShow = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveShowBarEvent(ShowBarEvent event) {
        // Shows every bar and restarts the 5 second auto-hide countdown.
        showControllerBar(true, topBarController, centerBarController, bottomBarController, voicePanelController);
        enableDelayDismiss(true);
    }

    /**
     * Builds the title from the runtime video type. VOD uses the media name plus a two-digit
     * episode number when there is more than one episode, live uses the name alone, and playback
     * uses the selected time's text. Any other type gives an empty title.
     */
    protected String getTitleTips() {
        String title;
        if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.VOD) {
            title = mediaParams.getRuntime().getMediaName();
            // An empty name stays empty and gets no episode suffix.
            if ("".equals(title)) {
                title = "";
            } else {
                if (mediaParams.getRuntime().getEpisode() != null &&
                        mediaParams.getRuntime().getEpisode().size() > 1) {
                    // The index is zero-based, so it is shifted by one and padded to two digits
                    // only when it has one digit; for example index 2 gives "03" and index 11
                    // gives "12".
                    int index = mediaParams.getRuntime().getSelectedEpisodeIndex() + 1;
                    String indexStr = String.valueOf(index);
                    if (indexStr.length() == 1) {
                        indexStr = "0" + indexStr;
                    }

                    title += " " + indexStr;
                }
            }
        } else if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.LIVE) {
            title = mediaParams.getRuntime().getMediaName();
        } else if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.PLAYBACK) {
            PlayBill.Time time = mediaParams.getRuntime().getSelectedTime();
            title = time == null ? "" : time.getText();
        } else {
            title = "";
        }

        return title;
    }

    protected String getUpcomingTips() {
        // Inserts the title from getTitleTips into the "coming soon" string resource for the
        // loading cover.
        return String.format(getContext().getString(R.string.player_coming_soon), getTitleTips());
    }

    /**
     * 自定义显示播放结束
     */
    protected final void showPlayCompleteTips() {
        // The replay action reruns the whole authorization step instead of seeking the old stream
        // back to zero.
        coverPanelController.showComplete(mActivity.getString(R.string.player_replay), v -> {
            coverPanelController.showLoading(getUpcomingTips());
            playRequestManager.checkAuthByParams();
        });
    }

    /**
     * 自定义显示播放错误
     */
    protected final void showPlayErrorTips() {
        // Skipped when the fragment has no context, because the string resource cannot be read
        // then.
        if (getContext() != null) {
            // The message's format slot is filled with an empty string; retry restarts from the
            // authorization step, like replay.
            coverPanelController.showError(String.format(getContext().getString(R.string.player_tips_error), ""), v -> {
                coverPanelController.showLoading(getUpcomingTips());
                playRequestManager.checkAuthByParams();
            });
        }
    }

    protected IMediaPlayer getMediaPlayerCore() {
        // Called from onCreate, before any view exists.
        return MediaPlayerFactory.newInstance(mActivity);
    }

    protected void resetPlayerAllState() {
        // Cleared so the next progress tick compares against no earlier position.
        lastPosition = -1;

        coverPanelController.close();
        tipsPanelController.close();

        topBarController.setTitle(getTitleTips());
        topBarController.setCollectChk(!TextUtils.isEmpty(
                CollectManager.getInstance().isCollected(mediaParams.getVideoId())));

        // Zeroes the bar before syncPlayedPosition sets the real duration for the new stream.
        bottomBarController.setPosition(0);
        bottomBarController.setDuration(0);
    }

    public void dismissAllPop() {
        if (qualityPop != null) {
            qualityPop.dismiss();
        }
        if (dlnaPop != null) {
            dlnaPop.dismiss();
        }
        if (episodePop != null) {
            episodePop.dismiss();
        }
        // The bill dialog is closed only while it is attached and visible, and without state loss
        // checks, because this also runs from onDestroy after state may be saved.
        if (billAndChannelPop != null
                && billAndChannelPop.isAdded()
                && billAndChannelPop.getDialog() != null
                && billAndChannelPop.getDialog().isShowing()) {
            billAndChannelPop.dismissAllowingStateLoss();
        }
        if (shareHelper != null) {
            shareHelper.dismiss();
        }
    }

    /**
     * only dismiss bill channel and share
     */
    public void dismissPop() {
        if (billAndChannelPop != null
                && billAndChannelPop.isAdded()
                && billAndChannelPop.getDialog() != null
                && billAndChannelPop.getDialog().isShowing()) {
            billAndChannelPop.dismissAllowingStateLoss();
        }
        if (shareHelper != null) {
            shareHelper.dismissPop();
        }
    }

    protected void startOrPauseVideo() {
        // Run after each prepare so a reload, for example after a quality switch, keeps the play
        // or pause state the user last chose.
        if (isPauseBeforeDestorySurface) {
            pause();
            centerBarController.showAsPrepare(mediaParams, false);
        } else {
            start();
            centerBarController.showAsPrepare(mediaParams, true);
        }
    }


    /**
     * Sets the bar and runtime duration and resumes from the stored position. A full stream uses
     * the player's duration. A preview falls back to the preview time when the player reports no
     * duration and is capped at the preview time; for example, a 60 second preview of a 1,800,000
     * ms video gives 60000 ms. A seek happens only when the stored position differs from the
     * current one by more than 5 seconds.
     */
    private void syncPlayedPosition() {
        if (!mediaParams.getRuntime().isPreView()) {
            bottomBarController.setDuration(mediaPlayer.getDuration());
            mediaParams.getRuntime().setMediaDuration(mediaPlayer.getDuration());

            // 播放器自动续播
            if (Math.abs(getCurrentPosition() - mediaParams.getRuntime().getMediaPosition()) > 5 * 1000) {
                // For example, stored 120000 against current 0 seeks to 120000, while stored 3000
                // is within 5 seconds and gives no seek; seekTo also drops positions outside the
                // player's duration.
                seekTo(mediaParams.getRuntime().getMediaPosition());
            }

        } else {
            long duration = mediaPlayer.getDuration() <= 0
                    ? (mediaParams.getRuntime().getPreViewTime() * 1000)
                    : mediaPlayer.getDuration();

            duration = Math.min(duration, (mediaParams.getRuntime().getPreViewTime() * 1000));

            bottomBarController.setDuration(duration,
                    mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.LIVE);

            mediaParams.getRuntime().setMediaDuration(duration);

            // 播放器自动续播
            if (Math.abs(getCurrentPosition() - mediaParams.getRuntime().getPreMediaPosition()) > 5 * 1000) {
                // Previews resume from their own stored position, kept apart from the full-stream
                // position.
                seekTo(mediaParams.getRuntime().getPreMediaPosition());
            }
        }
    }

    /**
     * Render a URI.
     *
     * @param uri the URI to render
     */
    @Override
    public void setVideoURI(Uri uri) {
        coverPanelController.showLoading(getUpcomingTips());
        // A null URI requests a fresh address, for a preview or a full stream depending on the
        // runtime flag.
        if (uri == null) {
            if (mediaParams.getRuntime().isPreView()) {
                playRequestManager.getPreUriByParams();
            } else {
                playRequestManager.getUriByParams();
            }
        } else {
            // Only the first ".ts" match is changed, wherever it appears in the text; for example
            // "path/a.ts?k=1" becomes "path/a.m3u8?k=1".
            mediaPlayer.setVideoURI(Uri.parse(uri.toString().replaceFirst("\\.ts", ".m3u8")));
        }
    }

    /**
     * get current rendered URI.
     *
     * @return The Uri of the video being played. This method will return null if no
     * video is being played.
     */
    @Override
    public Uri getCurrentURI() {
        return mediaPlayer.getCurrentURI();
    }

    /**
     * Release the media player back to the idle state.
     *
     * @param callBack
     */
    @Override
    public void release(OnReleaseListener callBack, Object reason) {
        // Passes the listener and reason straight to the core; several callers continue their work
        // inside that listener.
        mediaPlayer.release(callBack, reason);
    }

    @Override
    public void start() {
        // Cleared before starting so a later reload keeps playing.
        isPauseBeforeDestorySurface = false;
        mediaPlayer.start();
        centerBarController.showPlayState();
        tipsPanelController.close();

        // Playing again ends any pause ad, which also clears isPauseAdShow through the handler
        // above.
        EventBus.getDefault().post(new PauseAdEndEvent());
    }

    @Override
    public void pause() {
        // Recorded first so a surface rebuild or quality switch restores the paused state.
        isPauseBeforeDestorySurface = true;
        mediaPlayer.pause();
        centerBarController.showPauseState();
        tipsPanelController.close();

        // 广告逻辑
        // 当且仅当，有需要播放的广告以及用户不是会员的时候，播放暂停广告
        if (AdDataManager.isHavePauseAd() && !AccountManager.getInstance().isUserVip()) {
            EventBus.getDefault().post(new PauseAdShowEvent());
        } else {
            tipsPanelController.showFullPause();
        }
    }

    /**
     * seek to mediaPlayer ms
     *
     * @param msec
     */
    @Override
    public void seekTo(long msec) {
        // Both bounds use the player's current duration, so while it is still 0 every positive
        // seek is silently dropped.
        if (msec < 0 || msec > mediaPlayer.getDuration()) { //保证seek时间合法
            return;
        }
        mediaPlayer.seekTo(msec);
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public boolean isBuffering() {
        return mediaPlayer.isBuffering();
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getBufferPercentage() {
        return mediaPlayer.getBufferPercentage();
    }

    @Override
    public int getVideoWidth() {
        // Reports the root view's measured size rather than the video's own size, so it is 0
        // before layout.
        return rootView.getMeasuredWidth();
    }

    @Override
    public int getVideoHeight() {
        return rootView.getMeasuredHeight();
    }

    @Override
    public void reSize(int width, int height) {
        mediaPlayer.reSize(width, height);
    }

    @Override
    public void setVideoLayout(int type, float radio) {
        mediaPlayer.setVideoLayout(type, radio);
    }

    /**
     * Left empty because the callback is fixed to this fragment in onCreate.
     */
    @Override
    public void setPlayerEventCallBack(IMediaPlayerCallBack iMediaPlayerCallBack) {
    }


    @Override
    public Bitmap getCurrentFrame() {
        return mediaPlayer.getCurrentFrame();
    }

    @Override
    public void onPrepared(Object player) {
        // Order matters: the panels and bar are reset first, then the real duration and resume
        // position are applied, then the earlier play/pause state is restored before the bars are
        // shown.
        resetPlayerAllState();
        syncPlayedPosition();
        startOrPauseVideo();

        showControllerBar(true, topBarController, centerBarController, bottomBarController, voicePanelController);
        bottomBarController.show();

        topBarController.changeOrientation(mediaParams);
        // Starts the 5 second countdown after which the bars hide themselves.
        enableDelayDismiss(true);
    }

    @Override
    public boolean onInfo(Object player, int what, int extra) {
        // Only Android's own MediaPlayer re-syncs the position when rendering starts; other cores
        // report buffering start and end through the two codes below.
        if (player instanceof MediaPlayer) {
            switch (what) {
                case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START: {
                    syncPlayedPosition();
                    break;
                }
            }

        } else {
            // 其他播放器内核的缓冲开始 / 结束
            switch (what) {
                case 513: {
                    tipsPanelController.showBuffering();
                    break;
                }

                case 514: {
                    tipsPanelController.close();
                    break;
                }
            }
        }

        // Always reports the info as handled.
        return true;
    }

    @Override
    public boolean onError(Object player, int what, int extras) {
        // Used both for real player errors and, with -1 codes, for failed requests; the error
        // cover appears only after the release callback runs.
        release((released, o) -> {
            dismissAllPop();
            showPlayErrorTips();
        }, null);
        return true;
    }

    @Override
    public void onBufferingUpdate(Object player, int percent) {

    }

    @Override
    public void onCompletion(Object player) {
        // Completion only closes popups here.
        dismissAllPop();
    }

    @Override
    public void onSeekComplete(Object player) {

    }

    @Override
    public void onTimedText(Object player, TimedText text) {

    }

    /**
     * Runs on each progress tick. It refreshes the seek bar, stores the position for resuming and
     * shows a buffering tip when playback stalls. It also ends a preview once the position passes
     * the bar's duration, which for a preview is capped at the preview length.
     */
    @Override
    public void onProgressInSecond() {
        long currentPosition = mediaPlayer.getCurrentPosition();
        long duration = bottomBarController.getDuration();

        if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.LIVE
                && mediaParams.getRuntime().isPreView()) {
            // A live preview never counts backwards. For example, a stored 40000 against a new
            // stream reporting 2000 keeps 40000, so preview time adds up across reloads.
            currentPosition = Math.max(currentPosition, mediaParams.getRuntime().getPreMediaPosition());
        }

        if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.LIVE) {
            bottomBarController.setSeekBarEnable(false);
        } else {
            bottomBarController.setSeekBarEnable(true);
            // While the user drags the thumb, the thumb is left alone and only the runtime
            // position below is updated.
            if (!isTrackingTouch) {
                bottomBarController.setPosition(currentPosition);
                onSeekBarChangeListener.onProgressChanged(bottomBarController.getSeekBar(),
                        (int) currentPosition, true);
            }
        }

        mediaParams.getRuntime().setMediaPosition(currentPosition);

        if (mediaParams.getRuntime().isPreView()) {
            mediaParams.getRuntime().setPreMediaPosition(currentPosition);
        }

        // Less than 650 ms of progress since the last tick counts as buffering; for example, 10000
        // then 10300 shows the tip, and 10000 then 11000 closes it.
        if (Math.abs(lastPosition - currentPosition) < 650) {
            tipsPanelController.showBuffering();

        } else {
            tipsPanelController.close();
        }

        // For example, a 60000 ms preview at position 61000 pauses, closes the dialogs and shows a
        // login prompt for guests or a VIP purchase prompt otherwise.
        if (currentPosition > duration && mediaParams.getRuntime().isPreView()) {
            dismissPop(); // 暂停前，关闭所有赋值的pop
            mediaPlayer.pause();
            if (!AccountManager.getInstance().isUserLogined()) {
                coverPanelController.showLogin(getString(R.string.please_login_after_preview), v -> {
                    WebActivity.forward(mActivity, CommonUtils.getGlobalParams("url_login"), 1);
                });
            } else {
                coverPanelController.showVipBuy(getString(R.string.txt_vip_channel_tips), v -> {
                    WebActivity.forward(mActivity, CommonUtils.getGlobalParams("url_vip_info"), 2);
                });
            }
        }

        lastPosition = currentPosition;
    }

    @Override
    public void onSurfaceCreated() {
        // The surface lifecycle drives release and reload: losing the surface releases the player,
        // and a new surface rebuilds it through the authorization step.
        mediaResume();
    }

    @Override
    public void onSurfaceChanged(int format, int width, int height) {

    }

    @Override
    public void onSurfaceDestroyed() {
        mediaPause();
    }

    private void mediaPause() {
        dismissAllPop();
        // Flags the reload before releasing, so the next surface creation or unlock starts over
        // from the authorization step.
        isNeedRestorePlay = true;

        release(null, null);

        // Also ends any pause ad, because the player is gone.
        EventBus.getDefault().post(new PauseAdEndEvent());
    }

    private void mediaResume() {
        // The flag is cleared first, so several resume signals for one pause start only one
        // reload.
        if (isNeedRestorePlay) {
            isNeedRestorePlay = false;
            coverPanelController.showLoading(getUpcomingTips());
            playRequestManager.checkAuthByParams();
        }
    }

    /**
     * Used for the bill and channel dialog: when it closes, the bars come back and the auto-hide
     * countdown restarts.
     */
    protected PopupWindow.OnDismissListener onDismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            showControllerBar(true, topBarController, centerBarController, bottomBarController, voicePanelController);
            enableDelayDismiss(true);
        }
    };


    @Override
    public void onClick(View v) {
        // Receives clicks from the root view and from every controller. Ids with no case below,
        // including the root itself, toggle the bars based on the bottom bar's visibility.
        switch (v.getId()) {
            case R.id.player_title_name: {
                if (mActivity != null) {
                    // The title acts as a back button.
                    mActivity.onBackPressed();
                }
                break;
            }

            case R.id.player_tips_login: {
                if (!AccountManager.getInstance().isUserLogined()) {
                    // Request code 1 is used for the login page and 2 for the VIP page, the same
                    // as the other login and VIP prompts.
                    WebActivity.forward(mActivity, CommonUtils.getGlobalParams("url_login"), 1);
                } else {
                    WebActivity.forward(mActivity, CommonUtils.getGlobalParams("url_vip_info"), 2);
                }
                break;
            }

            case R.id.player_chk_fullscreen:
            case R.id.player_chk_fullscreen_cover: {
                if (mActivity != null) {
                    // In portrait this forces landscape, then hands orientation back to the sensor
                    // after 2 seconds if auto-rotate is on. In landscape it defers to the
                    // activity's back handling.
                    if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        final int autoRotation = Settings.System.getInt(mActivity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                        handler.postDelayed(() -> {
                            if (isVisible() && autoRotation == 1) { // 若不在播放器界面或系统设置不为自动旋转，则不再恢复为未指定方向
                                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                            }
                        }, 2000);

                    } else {
                        mActivity.onBackPressed();
                    }
                }
                break;
            }

            case R.id.btn_dlna: {
                if (dlnaPop == null) {
                    dlnaPop = new DlnaDialog(getContext());
                }
                dlnaPop.show();
                break;
            }

            case R.id.player_btn_share: {
                // In landscape the bars are hidden so the share panel can be shown over the player
                // view.
                if (rootView.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    showControllerBar(false, topBarController, centerBarController, bottomBarController, voicePanelController);
                    shareHelper.showShareInLandMode(rootView, mediaParams);
                } else {
                    shareHelper.showShareInPlay(mediaParams);
                }
                break;
            }

            case R.id.play_pause: {
                // When the center bar reports isPauseState as true, the player is paused;
                // otherwise it is started.
                if (centerBarController.isPauseState()) {
                    pause();
                } else {
                    start();
                }
                break;
            }

            case R.id.next_15: {

                // Clamped to the duration; for example, position 50000 with duration 60000 seeks
                // to 60000 rather than 65000.
                long seekTime = getCurrentPosition() + 15 * 1000 < getDuration() ? getCurrentPosition() + 15 * 1000 : getDuration();
                seekTo(seekTime);

                // The bar is moved even if seekTo drops the request.
                bottomBarController.setPosition(seekTime);

                break;
            }

            case R.id.previous_15: {
                // Clamped at zero; for example, position 10000 seeks to 0.
                long seekTime = (getCurrentPosition() - 15 * 1000) > 0 ? getCurrentPosition() - 15 * 1000 : 0;
                seekTo(seekTime);

                bottomBarController.setPosition(seekTime);

                break;
            }

            case R.id.player_chk_collect: {
                if (!AccountManager.getInstance().isUserLogined()) {
                    // 切换为原有状态
                    topBarController.setCollectChk(!topBarController.getCollectState());
                    ToastUtils.show(mActivity, R.string.please_login_before_do_something);
                } else {
                    final SweetDialog progressDialog = SimpleProgressDialog.create(mActivity, R.string.tips_waiting);
                    progressDialog.show();

                    String id = CollectManager.getInstance().isCollected(mediaParams.getVideoId());
                    // An empty id means not collected, so this adds; otherwise the collection
                    // entry with that id is removed. Each error handler puts the checkbox back to
                    // its state before the click.
                    if (TextUtils.isEmpty(id)) {
                        CollectManager.getInstance().insert(mediaParams, new HttpClientAgent.OnRequestAdapter<N40AVideoList>() {
                            @Override
                            public void onDeliverSuccess(N40AVideoList response) {
                                topBarController.setCollectChk(true);
                                progressDialog.dismiss();

                                ToastUtils.show(mActivity, R.string.tips_success_add_collect);
                            }

                            @Override
                            public void onDeliverError(Exception error) {
                                topBarController.setCollectChk(false);
                                progressDialog.dismiss();

                                ToastUtils.show(mActivity, R.string.tips_error_add_collect);
                            }
                        });
                    } else {
                        Set<String> ids = new HashSet<>();
                        ids.add(id);

                        CollectManager.getInstance().remove(ids, new HttpClientAgent.OnRequestAdapter<N40AVideoList>() {
                            @Override
                            public void onDeliverSuccess(N40AVideoList response) {
                                topBarController.setCollectChk(false);
                                progressDialog.dismiss();

                                ToastUtils.show(mActivity, R.string.tips_success_cancel_collect);
                            }

                            @Override
                            public void onDeliverError(Exception error) {
                                topBarController.setCollectChk(true);
                                progressDialog.dismiss();

                                ToastUtils.show(mActivity, R.string.tips_error_cancel_collect);
                            }
                        });
                    }
                }
                break;
            }

            case R.id.player_btn_quality: {
                if (qualityPop == null) {
                    qualityPop = new QualityWheelDialog(mActivity);
                }
                // Data is refreshed on every open because the quality list changes with each
                // stream answer.
                qualityPop.setData(mediaParams);
                qualityPop.show();
                break;
            }

            case R.id.player_btn_playback: {
                showControllerBar(false, topBarController, centerBarController, bottomBarController, voicePanelController);
                // The dialog only opens for live or playback content, but the bars are hidden
                // either way.
                if (mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.LIVE
                        || mediaParams.getRuntime().getVideoType() == MediaParams.VideoType.PLAYBACK) {
                    if (billAndChannelPop == null) {
                        billAndChannelPop = BillAChannelDialogFragment.newInstance(mediaParams);
                    }
                    if (billAndChannelPop != null) {
                        billAndChannelPop.setOnDismissListener(onDismissListener);
                        billAndChannelPop.show(getChildFragmentManager(), "BillAndChannelPop");
                    }
                }
                break;
            }

            case R.id.player_btn_golive:{
                // Resets the runtime to live defaults, clearing positions and the quality list,
                // then announces the change through a PlayBillChangeEvent.
                mediaParams.getRuntime().setVideoType(MediaParams.VideoType.LIVE);
                mediaParams.getRuntime().setSelectedTime(6, -1);
                mediaParams.getRuntime().setMediaPosition(0L);
                mediaParams.getRuntime().setPreMediaPosition(0L);
                mediaParams.getRuntime().setQuality(null);
                mediaParams.getRuntime().setPreView(true);
                mediaParams.getRuntime().setPreViewTime(0);
                mediaParams.getRuntime().setQualityList(new ArrayList<>());
                EventBus.getDefault().post(new PlayBillChangeEvent());
                break;
            }

            default: {
                showControllerBar(!bottomBarController.isShown(), topBarController, centerBarController, bottomBarController, voicePanelController);
                enableDelayDismiss(true);
                break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards results so the share helper can finish flows that returned from another
        // activity.
        shareHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Watches screen and lock broadcasts. Screen-off releases the player. Screen-on reloads right
     * away only when the keyguard is not up; otherwise the reload waits for the user-present
     * broadcast after unlocking.
     */
    private final class ExternalEventReceiver extends BroadcastReceiver {
        /**
         * Set on screen-on while the keyguard is up, and read when the user unlocks.
         */
        private boolean isNeedRestoreAfterLock;

        public ExternalEventReceiver() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            intentFilter.addAction(Intent.ACTION_USER_PRESENT);
            intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
            mActivity.registerReceiver(this, intentFilter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (mediaPlayer != null) {
                    mediaPause();
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // Cleared on each screen-on so an old locked state cannot cause a reload later.
                isNeedRestoreAfterLock = false;
                KeyguardManager mKeyguardManager = (KeyguardManager) mActivity.getSystemService(Context.KEYGUARD_SERVICE);
                if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
                    isNeedRestoreAfterLock = true;
                } else {
                    if (mediaPlayer != null) {
                        mediaResume();
                    }
                }

            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if (isNeedRestoreAfterLock && mediaPlayer != null) {
                    mediaResume();
                }
            }
        }
    }

    protected final void enableDelayDismiss(boolean is) {
        // Any pending hide is always cancelled first, so repeated calls restart one 5 second
        // countdown instead of stacking; passing false only cancels it.
        rootView.removeCallbacks(delayDismissRunnable);
        if (is) {
            rootView.postDelayed(delayDismissRunnable, 5000L);
        }
    }

    private final SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user changes inside 0 to the player's duration move the bar position.
            if (fromUser && progress >= 0 && progress <= getDuration()) {
                bottomBarController.setPosition(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            isTrackingTouch = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isTrackingTouch = false;
            // Seeks to the released thumb position, ends any pause ad and starts playback, so
            // dragging also resumes a paused video.
            int position = seekBar.getProgress();
            seekTo(position);
            EventBus.getDefault().post(new PauseAdEndEvent());
            start();
        }
    };

    /**
     * Only changes panels whose visibility differs from the request, so calling it again with the
     * same value does nothing.
     */
    protected final void showControllerBar(boolean is, Displayable... controller) {
        for (Displayable displayable : controller) {
            if (is && !displayable.isShown()) {
                displayable.show();
            } else if (!is && displayable.isShown()) {
                displayable.close();
            }
        }
    }

    private final Runnable delayDismissRunnable = new Runnable() {
        @Override
        public void run() {
            // Skipped once the fragment has no activity.
            if (mActivity != null) {
                showControllerBar(false, topBarController, centerBarController, bottomBarController, voicePanelController);
            }
        }
    };

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // After rotation the share panel is closed, the controllers re-lay out for the new
        // orientation and the bars show again with a fresh countdown.
        shareHelper.dismiss();
        showControllerBar(true, bottomBarController, centerBarController, topBarController, voicePanelController);
        topBarController.changeOrientation(mediaParams);
        bottomBarController.changeOrientation();
        coverPanelController.changeOrientation();
        dismissAllPop();
        enableDelayDismiss(true);
    }

    /**
     * Whether the current gesture has been taken over; reset on each touch down.
     */
    private boolean needConsume = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for the rest of a gesture once it has passed the threshold stops the
        // release from also counting as a click on the root view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                isTrackingTouch = false;
                needConsume = false;
                lastPoint.set(event.getX(), event.getY());
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                int xDiff = (int) (event.getX() - lastPoint.x);
                int yDiff = (int) (event.getY() - lastPoint.y);
                int xAbs = Math.abs(xDiff);
                int yAbs = Math.abs(yDiff);

                // A vertical move of more than 100 px shows the bars: moving up (negative yDiff),
                // for example from y 500 to y 380, shows episodes, and moving down shows the seek
                // bar.
                if (yAbs > xAbs && yAbs > THRESHOLD_DISTANCE) {
                    lastPoint.set(event.getX(), event.getY());
                    // 手势滑动，超过触发距离
                    showControllerBar(true, topBarController, centerBarController, bottomBarController, voicePanelController);
                    enableDelayDismiss(true);

                    if (yDiff < 0) {
                        bottomBarController.dragToShowEpisode();
                    } else {
                        bottomBarController.dragToShowSeekBar();
                    }
                    needConsume = true;
                } else if (xAbs > yAbs && xAbs > THRESHOLD_DISTANCE) {
                    if (mediaParams.getRuntime().getVideoType() != MediaParams.VideoType.LIVE) {
                        lastPoint.set(event.getX(), event.getY());
                        enableDelayDismiss(true);
                        needConsume = true;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
                break;
        }
        return needConsume;
    }

}

/*
 * Shows a cached splash ad image three seconds after the view is created, counts down its display
 * time, then asks a listener to remove the fragment. startPlayAd reads a rotating index from
 * preferences, looks up the downloaded ad and also asks AdApiHelper for fresh ad info. The answer
 * arrives in getAdInfoSuccess, which resets the index when the list changed, caches the list and
 * starts a DownLoadThread for the next launch. The countdown runs on timeHandler at one tick per
 * second; onPause stops it and onResume restarts it. finishSelf and onDestroy both clear pending
 * callbacks and notify the removal listener, then null it so a second call does not notify again.
 */
package com.dalnorix.superme.phone.ad;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnorix.superme.phone.App;
import com.dalnorix.superme.phone.BaseFragment;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.module.PreferencesHelper;
import com.dalnorix.superme.phone.net.BaseRequestController;
import com.dalnorix.superme.phone.utils.Tools;

import java.io.File;
import java.util.ArrayList;

import org.obdezo.agility.cache.DataCacheManager;

/**
 * 开机动画广告
 *
 */
public class SplashAdFragment extends BaseFragment implements View.OnClickListener, AdApiHelper.IAdApiListener {
    /**
     * Preference key for the index of the next splash ad to show; startPlay advances it and
     * getAdInfoSuccess resets it to 0.
     */
    public static final String SPLASH_INDEX = "splash_ad_index";
    /**
     * Cache key for the last ad list from the server, which each new list is compared against.
     */
    public static final String SPLASH_AD_ALL_LIST = "splash_ad_list";

    public interface OnRemoveListener {
        public void onRemove();
    }

    private ImageView imageView;

    private DownLoadThread.SplashAdInfo splashAdInfo;
    private BaseRequestController homeRequestManager;

    private View rootView;

    private Handler timeHandler = new Handler();
    private TextView timeView;
    /**
     * Seconds left on the countdown, set from splashAdInfo.time and decremented once per tick.
     */
    private int currentTotalTime;
    /**
     * Set only when onPause stops a countdown while the ad is visible, so onResume restarts the
     * timer only in that case.
     */
    private boolean isPaused;
    private long startTime;

    private AdApiHelper adApiHelper;

    /**
     * Each tick takes off one second and reschedules itself: with time 5 the label reads 5 at
     * start, then 4, 3, 2, 1, 0 a second apart, and the tick that reaches 0 calls finishSelf
     * instead of posting again.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            currentTotalTime--;
            setTimeText(currentTotalTime);
            if (currentTotalTime <= 0) {
                finishSelf();
            } else {
                timeHandler.postDelayed(countDownRunnable, 1000l);
            }
        }
    };

    public static SplashAdFragment newInstance() {
        return new SplashAdFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is the listener, so getAdInfoSuccess receives the response to the request
        // made in startRequestAdInfo.
        adApiHelper = new AdApiHelper();
        adApiHelper.setListener(this);

        homeRequestManager = new BaseRequestController();
        homeRequestManager.start();
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();
        // The timer is stopped only when the ad layer is shown; before the ad starts there is no
        // countdown to pause.
        if (rootView.findViewById(R.id.splash_ad).getVisibility() == View.VISIBLE) {
            isPaused = true;
            stopTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPaused) {
            startTimer();
            isPaused = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the delayed start and any countdown tick so none of them runs on a destroyed
        // fragment.
        timeHandler.removeCallbacksAndMessages(null);
        if (removeListener != null) {
            removeListener.onRemove();
        }
        removeListener = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_splash, container, false);
        imageView = rootView.findViewById(R.id.ad_image);
        imageView.setOnClickListener(this);
        timeView = rootView.findViewById(R.id.ad_time_tv);
        timeView.setOnClickListener(this);
        // Waits three seconds before choosing the ad; the guard skips it if the activity is
        // finishing or the fragment is no longer attached.
        timeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && !getActivity().isFinishing() && isAdded() && !isDetached()) {
                    startPlayAd();
                }
            }
        }, 3000l);
        return rootView;
    }

    /**
     * 开始播放广告
     */
    private void startPlayAd() {
        int adIndex = PreferencesHelper.getInstance().getInteger(SPLASH_INDEX, 0);
        //这里取出应该播放的广告的内容,如果内容存在,就播放,并请求下一个
        splashAdInfo = DownLoadThread.getSplashAd(adIndex);
        // The refresh request is sent whether or not a local ad exists, so the next launch can use
        // newer content.
        startRequestAdInfo();

        if (splashAdInfo != null) {
            File playFile = new File(splashAdInfo.localPath);
            // Closes instead when the file has not been downloaded yet or Tools.isFirstBoot
            // reports a first launch.
            if (playFile.exists() && !Tools.isFirstBoot()) {
                startPlay();
            } else {
                finishSelf();
            }
        } else {
            finishSelf();
        }
    }

    private void startRequestAdInfo() {
        adApiHelper.requestN7A4(1);
    }

    /**
     * 开始播放
     */
    private void startPlay() {
        // Swaps the splash container for the ad layer; onPause checks this visibility.
        rootView.findViewById(R.id.splash_container).setVisibility(View.GONE);
        rootView.findViewById(R.id.splash_ad).setVisibility(View.VISIBLE);
        currentTotalTime = splashAdInfo.time;
        timeView.setVisibility(View.VISIBLE);
        setTimeText(currentTotalTime);
        startTimer();

        File playFile = new File(splashAdInfo.localPath);
        ImageGlideLoader.getInstance().setSplashFileImage(imageView, playFile);
        //处理广告索引
        int currentIndex = PreferencesHelper.getInstance().getInteger(SPLASH_INDEX, 0);
        // Round-robin rotation: with 3 ads the index goes 0, 1, 2, then back to 0 once it reaches
        // size - 1.
        if (currentIndex < DownLoadThread.getSplashAdSize() - 1) {
            PreferencesHelper.getInstance().setValue(SPLASH_INDEX, currentIndex + 1);
        } else {
            PreferencesHelper.getInstance().setValue(SPLASH_INDEX, 0);
        }
        AdApiHelper adApiHelper = new AdApiHelper();
        // A new helper is used here with no listener set on it in this code; the request carries
        // the shown ad's posId and adId.
        adApiHelper.requestN7A7(splashAdInfo.adInfoBean.posId, splashAdInfo.adInfoBean.adId);
    }

    private String getPlayUri() {
        return splashAdInfo.adInfoBean.url;
    }

    /**
     * 启动倒计时
     */
    private void startTimer() {
        // Removing first keeps a single pending tick, so a restart never makes the countdown run
        // twice as fast.
        timeHandler.removeCallbacks(countDownRunnable);
        timeHandler.postDelayed(countDownRunnable, 1000l);
    }

    /**
     * 停止倒计时
     */
    private void stopTimer() {
        timeHandler.removeCallbacks(countDownRunnable);
    }

    /**
     * 关闭当前的页面,回到主页面
     */
    private void finishSelf() {
        // Also clears the three-second start, so closing early, for example by tapping the
        // countdown, keeps startPlayAd from running later.
        timeHandler.removeCallbacksAndMessages(null);
        if (removeListener != null) {
            removeListener.onRemove();
        }
        // Removed once: the onDestroy that the removal brings must not remove it again.
        removeListener = null;
    }

    /**
     * Set by the host through setOnRemoveListener; called when the ad ends and nulled after the
     * first call.
     */
    public OnRemoveListener removeListener = null;

    /**
     * 跳转到广告的地址
     */
    private void goToAdAddress() {
        // Nothing to open when no ad was loaded or the ad has no link.
        if (splashAdInfo == null || splashAdInfo.adInfoBean == null) {
            return;
        }
        String linkUri = splashAdInfo.adInfoBean.linkUrl;
        if (TextUtils.isEmpty(linkUri)) {
            return;
        }
        // Only links starting with "http", so http and https, are opened; other schemes are
        // ignored.
        if (linkUri.startsWith("http")) {
            Uri uri = Uri.parse(linkUri);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checks that an activity can handle the intent, so startActivity is not called
            // without a handler; NEW_TASK lets it start from the fragment's context.
            if (Tools.isIntentAvailable(getContext(), intent)) {
                getContext().startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_image: //点击图片也进入广告链接
                goToAdAddress();
                break;
            case R.id.ad_time_tv: // The countdown skips the ad.
                finishSelf();
                break;
            default:
                break;
        }
    }

    @Override
    public void getAdPosInfoError() {

    }

    @Override
    public void getAdInfoSuccess(ArrayList<AdInfoBean> adList) {
        //网络请求成功
        try {
            // The cached object is cast unchecked; a cast failure lands in the catch below and the
            // download still starts.
            ArrayList<AdInfoBean> old = (ArrayList<AdInfoBean>) DataCacheManager.getInstance(App.instance).getObject(SPLASH_AD_ALL_LIST);
            // ArrayList.equals compares element by element through AdInfoBean.equals; a new or
            // different list restarts the rotation at index 0.
            if (old == null || !old.equals(adList)) {
                //广告列表变化,需要从新开始
                PreferencesHelper.getInstance().setValue(SPLASH_INDEX, 0);
                DataCacheManager.getInstance(App.instance).setObject(SPLASH_AD_ALL_LIST, adList);
            }
        } catch (Exception ex) { //防止cast异常
            ex.printStackTrace();
        }
        // Downloading starts for every successful response, whether the list changed or not.
        new DownLoadThread(adList).start();
    }

    private void setTimeText(int currentTotalTime) {
        // The string resource is a format string with one string placeholder for the seconds.
        timeView.setText(String.format(getContext().getString(R.string.txt_ad_time_splash), Integer.toString(currentTotalTime)));
    }

    public void setOnRemoveListener(OnRemoveListener removeListener) {
        this.removeListener = removeListener;
    }
}

/*
 * Opens a video screen from a Bundle and turns that Bundle into the shared playback parameters
 * that concrete players read. Callers build the Bundle with Builder.create() and pass it to
 * forward or forwardNewTask, which pick the VOD or live screen from the video type. onCreate, and
 * onNewIntent when an open instance is reused, unpack the Bundle into mediaParams through
 * setGeneralParams. While created, the activity keeps the screen on and routes volume keys to the
 * music stream. It registers with EventBus only between onStart and onStop. On rotation it swaps
 * the player and pause-ad layout params between a full-screen landscape form and the saved
 * portrait form.
 */
package com.dalnorix.superme.phone.play;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalnorix.superme.phone.BaseActivity;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.play.bean.MediaParams;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;

/**
 * 功能：播放器基类。提供一个Builder类，来构建播放参数。
 */
public abstract class PlayerActivity extends BaseActivity {

    /**
     * Shared playback state for subclasses; setGeneralParams refills this one instance in place
     * rather than replacing it, so references taken earlier stay current.
     */
    protected final MediaParams mediaParams = new MediaParams("", "", "");

    /**
     * Bound to the main looper, so posted work such as the delayed rotation unlock runs on the UI
     * thread.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper());
    public static final String TAG_VIDEO_ID = "video_id";
    public static final String TAG_MEDIA_ASSETS_ID = "mediaAssetsId";
    public static final String TAG_CATEGORY_ID = "categoryId";
    public static final String TAG_QUALITY = "quality";
    public static final String TAG_VIDEO_INDEX = "videoIndex";
    public static final String TAG_VIDEO_TYPE = "videoType";
    public static final String TAG_BUNDLE = "args";
    public static final String TAG_PLAYBACK_DAY = "playbackDay";
    public static final String TAG_PLAYBACK_TIME = "playbackTime";
    public static final String TAG_VIDEO_NAME = "videoName";

    /**
     * Starts nothing when the context is null, the Bundle is null or empty, or the Bundle has no
     * video type. VOD opens NewVodActivity and any other type opens LiveActivity. For example, new
     * Builder(VideoType.VOD, id, assets, category).create() sent here opens NewVodActivity.
     */
    public static void forward(Context context, Bundle args) {
        if (context == null || args == null || args.isEmpty()) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(TAG_BUNDLE, args);
        Serializable extra = args.getSerializable(TAG_VIDEO_TYPE);
        if (extra != null) {
            final MediaParams.VideoType type = (MediaParams.VideoType) extra;
            if (type == MediaParams.VideoType.VOD) {
                intent.setClass(context, NewVodActivity.class);
            } else {
                intent.setClass(context, LiveActivity.class);
            }

            context.startActivity(intent);
        }
    }

    /**
     * Same routing as forward, but adds NEW_TASK and CLEAR_TOP, which lets a non-activity context
     * start the player. If an existing player instance receives the intent, onNewIntent re-parses
     * it.
     */
    public static void forwardNewTask(Context context, Bundle args) {
        if (context == null || args == null || args.isEmpty()) {
            return;
        }

        Intent intent = new Intent();
        intent.putExtra(TAG_BUNDLE, args);
        Serializable extra = args.getSerializable(TAG_VIDEO_TYPE);
        if (extra != null) {
            final MediaParams.VideoType type = (MediaParams.VideoType) extra;
            if (type == MediaParams.VideoType.VOD) {
                intent.setClass(context, NewVodActivity.class);
            } else {
                intent.setClass(context, LiveActivity.class);
            }

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            context.startActivity(intent);
        }
    }

    /**
     * 解析外部传递过来的数据，传递给播放器
     */
    private void setGeneralParams(Bundle bundle) {
        // Reads every key Builder.create writes except playback day and time, which are not read
        // here.
        final String videoId = bundle.getString(TAG_VIDEO_ID);
        final String mediaAssetsId = bundle.getString(TAG_MEDIA_ASSETS_ID);
        final String categoryId = bundle.getString(TAG_CATEGORY_ID);
        final MediaParams.QualityType qualityType = (MediaParams.QualityType) bundle.getSerializable(TAG_QUALITY);
        final MediaParams.VideoType videoType = (MediaParams.VideoType) bundle.getSerializable(TAG_VIDEO_TYPE);
        final String videoName = bundle.getString(TAG_VIDEO_NAME);

        // Rebuild must come first so the runtime setters below apply to the new video, not the
        // previous one.
        mediaParams.reBuild(videoId, mediaAssetsId, categoryId);

        //设置清晰度
        mediaParams.getRuntime().setQuality(qualityType);
        //设置当前video的类型
        mediaParams.getRuntime().setVideoType(videoType);
        // An absent or empty name leaves whatever name the runtime already holds.
        if (!TextUtils.isEmpty(videoName)) {
            mediaParams.getRuntime().setMediaName(videoName);
        }

        //设置指定播放的索引
        int index = bundle.getInt(TAG_VIDEO_INDEX, 0);
        mediaParams.getRuntime().setSelectedEpisodeIndex(index);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake for the whole life of the player window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        final Intent intent = getIntent();
        final Bundle bundle = intent.getBundleExtra(TAG_BUNDLE);

        // Expects the Bundle under TAG_BUNDLE, as forward and forwardNewTask put it.
        setGeneralParams(bundle);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);//直接播放支持音量键

        // The system auto-rotate setting is read once here (1 means on, 0 is the default). The
        // delayed task uses this captured value, not a fresh read.
        final int autoRotation = Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);
        // After 2000 ms, if the screen was not closed meanwhile and auto-rotate is on, the
        // orientation lock is cleared so the sensor decides. With auto-rotate off, the requested
        // orientation is left unchanged.
        mHandler.postDelayed(() -> {
            if (isFinishing()) {
                return;
            }

            //如果是重力传感器打开...
            if (autoRotation == 1) {
                //释放重力传感器，给用户两秒钟时间选择横竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }, 2000);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replacing the stored intent makes later getIntent() calls see the new request instead of
        // the one that first created the screen.
        setIntent(intent);

        final Bundle bundle = intent.getBundleExtra(TAG_BUNDLE);
        setGeneralParams(bundle);
    }

    @Override
    protected void onStart() {
        // Paired with unregister in onStop, so subscribers only get events while the screen is
        // started. EventBus rejects a second register of the same object and any subscriber with
        // no @Subscribe method, so subclasses must declare one.
        super.onStart();
        //绑定EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View v = null;
        if (name.equals(LAYOUT_FRAMELAYOUT)) {
            v = new AutoFrameLayout(context, attrs);
        }
        if (name.equals(LAYOUT_LINEARLAYOUT)) {
            v = new AutoLinearLayout(context, attrs);
        }
        if (name.equals(LAYOUT_RELATIVELAYOUT)) {
            v = new AutoRelativeLayout(context, attrs);
        }
        if (v == null) {
            v = super.onCreateView(name, context, attrs);
        }
        return v;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    private static final String LAYOUT_FRAMELAYOUT = "FrameLayout";
    private static final String LAYOUT_LINEARLAYOUT = "LinearLayout";
    private static final String LAYOUT_RELATIVELAYOUT = "RelativeLayout";

    /**
     * Hold the pause ad's and player container's original params, captured on the first landscape
     * change, so portrait can restore them.
     */
    private RelativeLayout.LayoutParams pauseAdParams;
    private LinearLayout.LayoutParams portraitParams;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Both lookups assume the current layout defines these ids. The casts below assume the
        // container sits in a LinearLayout and the ad sits in a RelativeLayout.
        final RelativeLayout rlContainer = findViewById(R.id.player_container);
        final FrameLayout pauseAdLayout = findViewById(R.id.pause_ad_layout);

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                // The portrait params are saved before being replaced so the portrait case can put
                // them back. If portrait arrives before any landscape change, nothing is saved and
                // the layout is left as it is.
                // A second landscape change keeps the portrait params saved by the first.
                if (portraitParams == null) {
                    portraitParams = (LinearLayout.LayoutParams) rlContainer.getLayoutParams();
                }
                rlContainer.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                if (pauseAdParams == null) {
                    pauseAdParams = (RelativeLayout.LayoutParams) pauseAdLayout.getLayoutParams();
                }
                // Landscape shows the pause ad at a fixed 1182 x 678 pixels, centred in its
                // parent.
                RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(1182, 678);
                adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                pauseAdLayout.setLayoutParams(adParams);

            }
            break;

            case Configuration.ORIENTATION_PORTRAIT: {
                if (portraitParams != null) {
                    rlContainer.setLayoutParams(portraitParams);
                }

                if (pauseAdParams != null) {
                    pauseAdLayout.setLayoutParams(pauseAdParams);
                }
            }
            break;
        }
    }

    /**
     * Collects the launch arguments and writes them into a Bundle with the TAG_ keys this activity
     * reads. Quality starts as null, index as 0, playback day and time as empty strings, and video
     * name as null until set.
     */
    public static class Builder implements Serializable {
        private String videoId;
        private String mediaAssetsId;
        private String categoryId;

        private MediaParams.QualityType quality;

        private int videoIndex;

        private String playbackDay;
        private String playbackTime;
        private String videoName;
        private MediaParams.VideoType videoType;

        public Builder(MediaParams.VideoType videoType, String videoId, String mediaAssetsId, String categoryId) {
            this.videoType = videoType;
            this.videoId = videoId;
            this.mediaAssetsId = mediaAssetsId;
            this.categoryId = categoryId;

            this.quality = null;
            this.videoIndex = 0;
            this.playbackDay = "";
            this.playbackTime = "";
        }

        public Builder quality(MediaParams.QualityType quality) {
            this.quality = quality;
            return this;
        }

        public Builder setVideoName(String videoName) {
            this.videoName = videoName;
            return this;
        }

        public Builder setVideoIndex(int videoIndex) {
            this.videoIndex = videoIndex;
            return this;
        }

        public Builder playbackDay(String playbackDay) {
            this.playbackDay = playbackDay;
            return this;
        }

        public Builder playbackTime(String playbackTime) {
            this.playbackTime = playbackTime;
            return this;
        }

        /**
         * Every field is written, including nulls, so a missing quality or name arrives as null
         * instead of a missing key.
         */
        public Bundle create() {
            Bundle bundle = new Bundle();
            bundle.putSerializable(TAG_VIDEO_TYPE, videoType);
            bundle.putString(TAG_VIDEO_ID, videoId);
            bundle.putString(TAG_MEDIA_ASSETS_ID, mediaAssetsId);
            bundle.putString(TAG_CATEGORY_ID, categoryId);
            bundle.putSerializable(TAG_QUALITY, quality);
            bundle.putInt(TAG_VIDEO_INDEX, videoIndex);
            bundle.putString(TAG_PLAYBACK_DAY, playbackDay);
            bundle.putString(TAG_PLAYBACK_TIME, playbackTime);
            bundle.putString(TAG_VIDEO_NAME, videoName);
            return bundle;
        }
    }
}

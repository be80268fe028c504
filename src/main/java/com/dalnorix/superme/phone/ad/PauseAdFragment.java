/*
 * Plays the pause-ad list in order inside a fragment. Image and GIF ads go into an ImageView under
 * a one-second countdown, while video ads first request a play address by video id and then play
 * in a TextureMediaPlayer whose real duration sets the countdown. Two counters run together, one
 * for the current ad and one for its slot (posId), and whichever runs out first moves on through
 * playNextAd. After the last ad the list restarts from the top, an emptied list ends the ad by
 * posting PauseAdEndEvent, and screen broadcasts and surface changes pause and resume playback.
 */
package com.dalnorix.superme.phone.ad;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.TimedText;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalnorix.library.player.core.IMediaPlayer;
import com.dalnorix.library.player.core.IMediaPlayerCallBack;
import com.dalnorix.superme.phone.BaseFragment;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.net.APIManager;
import com.dalnorix.superme.phone.net.bean.N51A8ApplyPlay;
import com.dalnorix.superme.phone.play.controller.CoverPanelController;
import com.dalnorix.superme.phone.play.event.PauseAdEndEvent;
import com.dalnorix.superme.phone.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.obdezo.agility.net.HttpClientAgent;

public class PauseAdFragment extends BaseFragment implements View.OnClickListener, IMediaPlayerCallBack {
    private CoverPanelController coverLayout;
    private FrameLayout playLayout;
    private IMediaPlayer mediaPlayer;
    private AdViewType currentViewType;
    private ImageView imageView;
    /**
     * Index into adInfoBeanList of the ad on screen; after a removal playAd is called again with
     * the same index.
     */
    private int currentAdPosition;
    private ExternalEventReceiver eventReceiver;
    /**
     * Set by mediaPause when a video was stopped, so that mediaResume fetches its address again.
     */
    private boolean isNeedRestorePlay;
    /**
     * Set on every mediaPause; mediaResume restarts the countdown from it when no video needs
     * restoring.
     */
    private boolean isNeedRestoreTimer;
    /**
     * Seconds left for the current slot, starting from posAliveTime less the previous ad's time
     * within the same slot.
     */
    private int currentPosTime;
    /**
     * Seconds left for the current ad, taken from aLiveTime for images and replaced by the video's
     * duration in onPrepared.
     */
    private int currentInterval;

    private List<AdInfoBean> adInfoBeanList = new ArrayList<>();
    private String linkUrl = "";
    private Handler timeHandler = new Handler();

    /**
     * Ticks once a second and reposts itself; e.g. an image ad with aLiveTime 5 in a slot with 30
     * s left moves on after the fifth tick, when currentInterval reaches 0 and currentPosTime is
     * 25.
     */
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            currentInterval--;
            currentPosTime--;

            if (currentInterval <= 0 || currentPosTime <= 0) {
                playNextAd();
            } else {
                timeHandler.postDelayed(countDownRunnable, 1 * 1000);
            }
        }
    };

    public static PauseAdFragment newInstance() {
        return new PauseAdFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player and its callback must exist before onCreateView adds the player to the
        // layout.
        mediaPlayer = getMediaPlayerCore();
        mediaPlayer.setPlayerEventCallBack(this);
        adInfoBeanList = new AdApiHelper().getAdInfoBeanListForAdType(AdType.PAUSE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The receiver registers itself in its constructor, matched by the unregister in onStop.
        eventReceiver = new ExternalEventReceiver();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen releases the player and announces the end of the pause ad.
        mediaPlayer.release(null, null);
        EventBus.getDefault().post(new PauseAdEndEvent());
        getContext().unregisterReceiver(eventReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops pending ticks so the countdown cannot call playNextAd after the views are gone.
        timeHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Text shown on the loading cover; it is empty here and protected, so a subclass can supply
     * its own.
     */
    protected String getUpcomingTips() {
        return "";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pause_ad, container, false);
        imageView = rootView.findViewById(R.id.ad_image);
        imageView.setOnClickListener(this);

        playLayout = rootView.findViewById(R.id.player_container);
        // The player is itself a View, so it goes straight into the container.
        playLayout.addView((View) mediaPlayer);
        playLayout.setOnClickListener(this);

        coverLayout = new CoverPanelController(rootView.findViewById(R.id.player_cover_layout));
        coverLayout.showLoading(getUpcomingTips());

        rootView.findViewById(R.id.delete_ad_btn).setOnClickListener(this);
        // Starts the first ad only after imageView, playLayout and coverLayout are assigned, since
        // playAd uses all of them.
        playAd(0);
        return rootView;
    }

    /**
     * A position past the end means the list has been run through, so finishSelf decides between
     * looping and ending.
     */
    private void playAd(final int position) {
        if (position < adInfoBeanList.size()) {
            // Releases any earlier video before the next ad, whatever type the next ad is.
            mediaPlayer.release(null, null);
            currentViewType = adInfoBeanList.get(position).viewType;
            currentInterval = adInfoBeanList.get(position).aLiveTime;

            currentPosTime = adInfoBeanList.get(position).posAliveTime;
            // 同一广告位的后续广告，扣除前一条广告的时长
            if (position > 0 && position < adInfoBeanList.size() && adInfoBeanList.get(position).posId.equals(adInfoBeanList.get(position - 1).posId)) {
                // The previous ad's time is taken from the remaining position time, and not
                // written back into the bean, so a replay after looping back takes it once. For
                // example, a 30 s position after a 10 s ad leaves 20 s.
                currentPosTime = adInfoBeanList.get(position).posAliveTime - adInfoBeanList.get(position - 1).aLiveTime;
            }
            currentAdPosition = position;
            // Video ads keep the timer off until onPrepared, where the real duration replaces
            // aLiveTime; image ads count down from now.
            if (currentViewType == AdViewType.Video) {
                stopTimer();
                imageView.setVisibility(View.GONE);
                playLayout.setVisibility(View.VISIBLE);
                coverLayout.showLoading(getUpcomingTips());
                getVideoUri(getPlayUri());
            } else {
                startTimer();
                imageView.setVisibility(View.VISIBLE);
                playLayout.setVisibility(View.GONE);
                coverLayout.close();
                ImageGlideLoader.getInstance().setImage(imageView, getPlayUri());
            }
            // Clicks on the image or the player open this link.
            linkUrl = adInfoBeanList.get(position).linkUrl;
            // 上报广告展示数据
            AdInfoBean adInfoBean = adInfoBeanList.get(currentAdPosition);
            AdApiHelper adApiHelper = new AdApiHelper();
            adApiHelper.requestN7A7(adInfoBean.posId, adInfoBean.adId);
        } else {
            finishSelf();
        }
    }

    private void setVideoURI(Uri uri) {
        // Results that arrive once the fragment is hidden, or when the current ad is no longer a
        // video, are ignored.
        if (currentViewType == AdViewType.Video && currentAdPosition < adInfoBeanList.size() && isVisible()) {
            coverLayout.showLoading(getUpcomingTips());
            if (uri == null) {
                // A video whose address cannot be had is dropped, so when none can be had the
                // list empties and the pause ad ends instead of asking again without end.
                adInfoBeanList.remove(currentAdPosition);
                // After the removal the following ad has moved into currentAdPosition, so this
                // plays it, or wraps to the start or ends if the index is now past the end.
                playAd(currentAdPosition);
            } else {
                // Turns the first .ts in the address into .m3u8 so the player gets the playlist
                // form.
                mediaPlayer.setVideoURI(Uri.parse(uri.toString().replaceFirst("\\.ts", ".m3u8")));
            }
        }
    }

    private void getVideoUri(String videoId) {
        // Only the video id is filled in; the other fields are left empty or zero.
        N51A8ApplyPlay n51ApplyPlay = new N51A8ApplyPlay("", "", videoId, 0, 0, "", "", "", "");
        n51ApplyPlay.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N51A8ApplyPlay.Response>() {
            @Override
            public void onDeliverSuccess(N51A8ApplyPlay.Response response) {
                if (response == null || response.video == null
                        || response.video.index == null
                        || response.video.index.media == null) {
                    // A missing media entry is treated as a failure, which drops this ad.
                    setVideoURI(null);
                    return;
                }
                String url = response.video.index.media.url;
                if (!TextUtils.isEmpty(url)) {
                    setVideoURI(Uri.parse(url.replaceFirst("\\.ts", ".m3u8")));
                } else {
                    setVideoURI(null);
                }
            }

            @Override
            public void onDeliverError(Exception e) {
                setVideoURI(null);
            }
        });
        // Each outcome handled by the adapter above ends in setVideoURI.
        APIManager.getInstance().execute(n51ApplyPlay);
    }

    /**
     * Stops the countdown, then stays within the slot only for a video that is the last ad of its
     * slot while slot time remains; e.g. a 10 s video that is last in a 30 s slot leaves 20 s, so
     * a playable ad of that slot is looked up.
     */
    private void playNextAd() {
        stopTimer();
        AdInfoBean adInfoBean = adInfoBeanList.get(currentAdPosition);

        // 不是视频广告，或广告位时间已用完，或不是该广告位的最后一条广告
        if (currentViewType != AdViewType.Video || currentPosTime <= 0 || adInfoBean.positionInPos != adInfoBean.posLength - 1) {
            playAd(currentAdPosition + 1);
            return;
        }

        // 广告位还有剩余时间，查找该广告位中可以继续播放的广告
        int position = AdHelper.getCanPlayPosition(adInfoBeanList, adInfoBean.posId);
        // A result of -1 falls through to the next ad in the list.
        if (position != -1) {
            playAd(position);
        } else {
            playAd(currentAdPosition + 1);
        }
    }

    /**
     * Image and GIF ads load from url and videos from videoId, while Text and NONE get an empty
     * string.
     */
    private String getPlayUri() {
        return currentViewType == AdViewType.Gif || currentViewType == AdViewType.Image ? adInfoBeanList.get(currentAdPosition).url : currentViewType ==
                AdViewType.Video ? adInfoBeanList.get(currentAdPosition).videoId : "";
    }


    private void startTimer() {
        // Removing the callback first keeps a single pending tick, so repeated starts don't speed
        // up the count.
        timeHandler.removeCallbacks(countDownRunnable);
        timeHandler.postDelayed(countDownRunnable, 1 * 1000);
    }

    private void stopTimer() {
        timeHandler.removeCallbacks(countDownRunnable);
    }

    private IMediaPlayer getMediaPlayerCore() {
        return new TextureMediaPlayer(getContext());
    }

    @Override
    public void onPrepared(Object object) {
        // The duration is in milliseconds, so a 15300 ms video gives 15 s; writing it back to the
        // bean lets the next ad in the slot subtract the played length.
        currentInterval = (int) (mediaPlayer.getDuration() / 1000);
        adInfoBeanList.get(currentAdPosition).aLiveTime = currentInterval;
        mediaPlayer.start();
        startTimer();
        coverLayout.close();
        // Marks the ad as one that has prepared successfully.
        adInfoBeanList.get(currentAdPosition).isCanPlay = true;
    }

    @Override
    public boolean onInfo(Object object, int what, int extra) {
        return false;
    }

    @Override
    public boolean onError(Object object, int what, int extra) {
        // A playback error moves on the same way an expired countdown does.
        playNextAd();
        return false;
    }

    @Override
    public void onBufferingUpdate(Object object, int percent) {

    }

    @Override
    public void onCompletion(Object object) {
        // When the video ends with one second still counted, that last tick is taken here so both
        // counters reflect the full play before the next ad is chosen; e.g. a 15 s video after 14
        // ticks leaves 0 and the slot loses 15.
        if (currentInterval == 1) {
            currentInterval--;
            currentPosTime--;
        }
        playNextAd();
    }

    @Override
    public void onSeekComplete(Object object) {

    }

    @Override
    public void onTimedText(Object object, TimedText text) {

    }

    @Override
    public void onProgressInSecond() {

    }

    @Override
    public void onSurfaceCreated() {
        // On the first surface neither restore flag is set, so this acts only after a pause.
        mediaResume();
    }

    @Override
    public void onSurfaceChanged(int width, int height, int visible_mode) {

    }

    @Override
    public void onSurfaceDestroyed() {
        // Losing the surface is handled like turning the screen off.
        mediaPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ad_image:
            case R.id.player_container:
                goToAdAddress();
                break;
            case R.id.delete_ad_btn:
                // Closing only posts the end event; the player is released in onStop.
                EventBus.getDefault().post(new PauseAdEndEvent());
                break;
        }
    }

    /**
     * Called past the end of the list: a non-empty list starts over at 0, while an empty one
     * releases the player and ends the ad.
     */
    private void finishSelf() {
        if (adInfoBeanList.size() <= 0) {
            mediaPlayer.release(null, null);
            EventBus.getDefault().post(new PauseAdEndEvent());
        } else {
            playAd(0);
        }
    }

    private void goToAdAddress() {
        // Only links starting with http are opened, and only when Tools.isIntentAvailable reports
        // an activity for the view intent.
        if (!TextUtils.isEmpty(linkUrl) && linkUrl.startsWith("http")) {
            Uri uri = Uri.parse(linkUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Tools.isIntentAvailable(getContext(), intent)) {
                getContext().startActivity(intent);
            }
        }
    }

    private final class ExternalEventReceiver extends BroadcastReceiver {
        /**
         * Remembers that the screen came on while locked, so playback waits for the unlock
         * broadcast.
         */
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
            String action = intent.getAction();
            /**
             * 屏幕被关闭
             */
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (mediaPlayer != null) mediaPause();

            /**
             * 屏幕被打开
             */
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // Cleared on each screen-on so an older locked state cannot trigger a resume.
                isNeedRestoreAfterLock = false;
                KeyguardManager mKeyguardManager = (KeyguardManager) getContext().getSystemService(Context.KEYGUARD_SERVICE);
                //如果屏幕是锁定状态
                if (mKeyguardManager.inKeyguardRestrictedInputMode())
                    isNeedRestoreAfterLock = true;
                else {
                    if (mediaPlayer != null) mediaResume();
                }

            /**
             * 解锁之后
             */
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                if (isNeedRestoreAfterLock) {
                    if (mediaPlayer != null) mediaResume();
                }
            }

        }
    }

    /**
     * Releases the player rather than pausing it, so a video must be fetched and prepared again on
     * resume, while an image ad only loses its pending tick.
     */
    private void mediaPause() {
        stopTimer();
        mediaPlayer.release(null, null);
        if (currentViewType == AdViewType.Video) {
            isNeedRestorePlay = true;
        }
        isNeedRestoreTimer = true;
    }

    private void mediaResume() {

        // A video restarts from a fresh address request, and onPrepared then restarts the timer
        // with the full duration; otherwise the image countdown resumes with its remaining
        // seconds.
        if (isNeedRestorePlay) {
            isNeedRestorePlay = false;
            coverLayout.showLoading(getUpcomingTips());
            getVideoUri(getPlayUri());
        } else if (isNeedRestoreTimer) {
            startTimer();
        }
    }

}

/*
 * Plays a URI on this view's surface through ExoPlayerWrapper and reports events to an
 * IMediaPlayerCallBack. setVideoURI picks a renderer from the config or the URI, builds the
 * wrapper and starts preparing; wrapper state changes return through onStateChanged, which turns
 * them into prepared, buffering, info, seek-complete and completion callbacks. The preparing,
 * prepared and seekPending flags are shared by these paths and cleared by reset. After start, a
 * ticker on the main-thread handler calls onProgressInSecond every second until pause or reset
 * cancels it. Release runs on a worker thread, and its listener is called back on the main thread.
 */
package com.dalnorix.library.player.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dalnorix.library.player.exo.DashRenderer;
import com.dalnorix.library.player.exo.ExtractorRenderer;
import com.dalnorix.library.player.exo.ExoPlayerWrapper;
import com.dalnorix.library.player.exo.HlsRenderer;
import com.dalnorix.library.player.exo.PlayerInit;
import com.dalnorix.library.player.exo.ProxyDrmCallback;
import com.dalnorix.library.player.exo.SmoothStreamSource;
import com.dalnorix.library.player.exo.SmoothStreamingRenderer;

import java.util.Map;

final class ExoPlayerView extends SurfaceView implements SurfaceHolder.Callback, ExoPlayerWrapper.PlayerEventListener, IMediaPlayer {

    /**
     * Runs the progress ticker and delivers release results; removeCallbacksAndMessages(null) on
     * it cancels both kinds of pending work.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private IMediaPlayerCallBack callback;
    private ExoPlayerWrapper player;
    /**
     * preparing is true from setVideoURI's prepare call until notifyPrepared; prepared then stays
     * true until reset or a STATE_PREPARING event.
     */
    private boolean preparing = false;
    private boolean prepared = false;
    /**
     * Set by seekTo and cleared when the next STATE_READY reports the seek as complete.
     */
    private boolean seekPending = false;
    private Uri uri;
    private int videoWidth;
    private int videoHeight;
    private ExoMediaPlayerConfig config;

    public ExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        PlayerInit.init();
    }

    private int resolveRendererType(Uri uri) {
        int type = ExoMediaPlayerConfig.RENDERER_AUTO;
        if(config!=null){
            // 获取配置
            type = config.getRendererType();
        }
        if(type == ExoMediaPlayerConfig.RENDERER_AUTO){
            // 转换 URI -> 字符串（空安全）
            String uriString = uri != null ? uri.toString() : "";

            // 允许 MP4 直链播放与 MP3 在线地址
            boolean isMp4 = uriString.contains(".mp4");
            boolean isMp3 = uriString.contains(".mp3");
            type = (isMp4 || isMp3)
                    ? ExoMediaPlayerConfig.RENDERER_EXTRACTOR
                    : ExoMediaPlayerConfig.RENDERER_HLS;
        }
        return type;
    }

    /**
     * Every case gets the same user agent and URL string, and only DASH uses the video id, for its
     * DRM callback. Unknown types, such as 2, fall back to ExtractorRenderer, which takes the Uri
     * itself rather than its string.
     */
    private ExoPlayerWrapper.RendererBuilder createRenderer(int type, Uri uri) {
        String userAgent = PlayerInit.userAgent(getContext());
        String url = uri != null ? uri.toString() : "";
        // Extracted for every type, even though only DASH uses it; a null URI passes the empty
        // string.
        String videoId = VideoIdExtractor.extractVideoId(url);
        ExoPlayerWrapper.RendererBuilder builder;
        switch (type) {
        case ExoMediaPlayerConfig.RENDERER_SS:
            builder = new SmoothStreamingRenderer(
                    getContext(),
                    userAgent,
                    url,
                    new SmoothStreamSource()
            );
            break;
        case ExoMediaPlayerConfig.RENDERER_HLS:
            builder = new HlsRenderer(getContext(),
                    userAgent,
                    url
            );
            break;
        case ExoMediaPlayerConfig.RENDERER_DASH:
            builder = new DashRenderer(getContext(),
                    userAgent,
                    url,
                    new ProxyDrmCallback(videoId)
            );
            break;
        case ExoMediaPlayerConfig.RENDERER_EXTRACTOR:
            builder = new ExtractorRenderer(getContext(), userAgent, uri);
            break;
        default:
            builder = new ExtractorRenderer(getContext(), userAgent, uri);
            break;
        }
        return builder;
    }

    static void logEvent(String msg) {
        // logging is disabled
    }

    /**
     * Clears all three flags and cancels pending handler work, which stops the progress ticker;
     * the wrapper itself is left untouched.
     */
    private void reset() {
        handler.removeCallbacksAndMessages(null);
        preparing = false;
        prepared = false;
        seekPending = false;
    }

    public void notifyBufferingUpdate() {
        logEvent("onBufferingUpdate()");
        if (callback != null) {
            callback.onBufferingUpdate(player, player.getBufferedPercentage());
        }
    }

    public void notifyInfo(int code) {
        logEvent("onInfo() ,what:" + code);
        if (callback != null) {
            callback.onInfo(player, code, 0);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        videoWidth = width;
        videoHeight = height;
    }

    public void setConfig(ExoMediaPlayerConfig config) {
        this.config = config;
    }

    @Override
    public void onPlayerError(Exception e) {
        notifyError();
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int state) {
        logEvent("--> onStateChanged() ,playWhenReady:" + playWhenReady + ", state:" + state);
        // While a prepare is in flight, the first state other than STATE_PREPARING fires
        // onPrepared once, and the switch is skipped for that event.
        if (preparing && !prepared && state != ExoPlayerWrapper.STATE_PREPARING) {
            notifyPrepared();
        } else {
            switch (state) {
            case ExoPlayerWrapper.STATE_IDLE:
                // STATE_IDLE clears all flags and stops the ticker.
                reset();
                break;
            case ExoPlayerWrapper.STATE_PREPARING:
                prepared = false;
                break;
            case ExoPlayerWrapper.STATE_BUFFERING:
                notifyBufferingUpdate();
                // Buffering sends a buffer-percentage update and then info 513; STATE_READY sends
                // info 514.
                notifyInfo(513);
                break;
            case ExoPlayerWrapper.STATE_READY:
                notifyInfo(514);
                // Only the first STATE_READY after a seekTo reports the seek as complete, because
                // notifySeekComplete clears seekPending.
                if (seekPending) {
                    notifySeekComplete();
                }
                break;
            case ExoPlayerWrapper.STATE_ENDED:
                // notifyCompletion calls reset, so the progress ticker stops at the end of
                // playback.
                notifyCompletion();
                break;
            default:
                break;
            }
        }
    }

    public void notifyCompletion() {
        logEvent("onCompletion()");
        reset();
        if (callback != null) {
            callback.onCompletion(player);
        }
    }

    public void notifyError() {
        logEvent("onError()");
        // reset runs before the callback, so flags are cleared and the ticker stopped by the time
        // onError arrives; every wrapper error is reported as code 1057 with extra 0.
        reset();
        if (callback != null) {
            callback.onError(player, 1057, 0);
        }
    }

    public void notifyPrepared() {
        logEvent("onPrepared()");
        // Ending the preparing phase here sends all later states through the switch in
        // onStateChanged.
        prepared = true;
        preparing = false;
        if (callback != null) {
            callback.onPrepared(player);
        }
    }

    public void notifySeekComplete() {
        logEvent("onSeekComplete()");
        seekPending = false;
        if (callback != null) {
            callback.onSeekComplete(player);
        }
    }

    @Override
    public int getBufferPercentage() {
        return player == null ? 0 : player.getBufferedPercentage();
    }

    @Override
    public Bitmap getCurrentFrame() {
        return null;
    }

    @Override
    public long getCurrentPosition() {
        return player == null ? 0 : player.getCurrentPosition();
    }

    @Override
    public Uri getCurrentURI() {
        return uri;
    }

    @Override
    public long getDuration() {
        return player == null ? 0 : player.getDuration();
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public boolean isBuffering() {
        return false;
    }

    @Override
    public boolean isPlaying() {
        return player == null ? false : player.isPlaying();
    }

    @Override
    public void pause() {
        if (player != null) {
            // Turning off playWhenReady keeps the wrapper prepared, and removing handler work
            // stops the progress ticker.
            player.setPlayWhenReady(false);
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void reSize(int width, int height) {

    }

    @Override
    public void release(final OnReleaseListener listener, final Object onReleaseOb) {
        // Flags are cleared and the ticker stopped even without a wrapper; the listener is then
        // posted to the main thread with success true rather than called inside this method.
        reset();
        if (player == null) {
            if (listener != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onReleaseComplete(true, onReleaseOb);
                    }
                });
            }
            return;
        }
        // The wrapper is detached before the thread starts: this view stops listening to it and
        // the field is null, so a new wrapper can be built at once while the old one is released
        // off the main thread.
        final ExoPlayerWrapper currentPlayer = player;
        player.removeEventListener(this);
        player = null;
        new Thread() {
            @Override
            public void run() {
                // Any exception from release is reported as success false; in both outcomes the
                // listener runs on the main thread.
                try {
                    currentPlayer.release();
                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onReleaseComplete(true, onReleaseOb);
                            }
                        });
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onReleaseComplete(false, onReleaseOb);
                            }
                        });
                    }
                }
            }
        }.start();
    }

    @Override
    public void seekTo(long time) {
        if (player != null) {
            // Read before clamping so a target equal to the full duration can be pulled back.
            long duration = player.getDuration();
            if (time < 0) {
                time = 0;
            }
            // A seek to exactly the duration lands 10 s earlier, e.g. 60000 becomes 50000, and
            // at 0 for a clip shorter than that.
            player.seekTo(time == duration ? Math.max(0, time - 10000) : time);
            // Makes the next STATE_READY in onStateChanged call notifySeekComplete.
            seekPending = true;
        }
    }

    @Override
    public void setPlayerEventCallBack(IMediaPlayerCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void setVideoLayout(int layout, float sarNum) {

    }

    @Override
    public void setVideoURI(final Uri uri) {
        // Cleared first so no flag or pending tick from the previous source survives.
        reset();
        // Fails with error 1057, extra 256, when there is no holder or the view is attached but
        // not shown; the callback receives the current player field, which may be null.
        if (getHolder() == null || (getParent() != null && !isShown())) {
            if (callback != null) {
                callback.onError(player, 1057, 256);
            }
            return;
        }
        // An existing wrapper is released first and setVideoURI runs again from the release
        // listener on the main thread; by then player is null, so the second pass builds the new
        // wrapper.
        if (player != null || isPlaying()) {
            release(new OnReleaseListener() {
                @Override
                public void onReleaseComplete(boolean success, Object releaseArg) {
                    setVideoURI(uri);
                }
            }, null);
            return;
        }
        // bind uri
        this.uri = uri;
        // The surface, metrics listener and this view as event listener are attached before
        // prepare, and preparing is set just before it so the first non-preparing state counts as
        // prepared.
        player = new ExoPlayerWrapper(createRenderer(resolveRendererType(uri), uri));
        player.setSurface(getHolder().getSurface());
        player.setMetricsListener(new ExoPlayerWrapper.MetricsListener() {
            @Override
            public void onMetrics(Map<String, Object> metrics) {
                if (metrics != null) {
                    logEvent(metrics.toString());
                }
            }
        });
        player.addEventListener(this);
        preparing = true;
        player.prepare();
    }

    @Override
    public void start() {
        if (player != null) {
            // Removing pending work before posting leaves exactly one ticker running, even if
            // start is called twice.
            player.setPlayWhenReady(true);
            handler.removeCallbacksAndMessages(null);
            handler.post(new ProgressTicker());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (callback != null) {
            callback.onSurfaceChanged(format, width, height);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (callback != null) {
            callback.onSurfaceCreated();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (callback != null) {
            callback.onSurfaceDestroyed();
        }
        // The surface is gone, so the wrapper is released with no listener to notify.
        release(null, null);
    }

    private class ProgressTicker implements Runnable {
        @Override
        public void run() {
            if (callback != null) {
                callback.onProgressInSecond();
            }
            // Re-posts itself every 1000 ms until pause, reset or start removes pending handler
            // work.
            handler.postDelayed(this, 1000);
        }
    }
}

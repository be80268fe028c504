/*
 * Wraps one android.media.MediaPlayer. The constructor subscribes to all of its callbacks, and
 * prepare loads the builder's uri with a User-Agent header and starts asynchronous preparation.
 * Each callback becomes a state number sent to every PlayerEventListener together with the current
 * playWhenReady. The prepared flag blocks start, seek and position reads until onPrepared and is
 * cleared by errors and release. An instance serves one source: release frees the MediaPlayer and
 * drops the listeners.
 */
package com.dalnorix.library.player.exo;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player behind ExoPlayerView. ExoPlayer 1.x, which this layer was written for, is not
 * served, so this wrapper is the project's own: it drives the platform's android.media.MediaPlayer
 * with the source and user agent that its RendererBuilder hands it, and reports to its listeners
 * in ExoPlayer 1.x's terms (states 1 to 5). Events arrive on the thread that created it.
 */
public class ExoPlayerWrapper implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {

    /**
     * Listeners receive these in onStateChanged. IDLE is also the state left after an error.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    /**
     * Where and how to fetch a source.
     */
    public interface RendererBuilder {
        Context getContext();

        Uri getUri();

        String getUserAgent();
    }

    public interface PlayerEventListener {
        void onStateChanged(boolean playWhenReady, int state);

        void onPlayerError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    public interface MetricsListener {
        void onMetrics(Map<String, Object> metrics);
    }

    private final RendererBuilder builder;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Copy-on-write, so a listener may remove itself while being notified without breaking the
     * loop.
     */
    private final List<PlayerEventListener> listeners = new CopyOnWriteArrayList<>();
    private MetricsListener metricsListener;
    /**
     * The last state sent; only onCompletion reads it.
     */
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean prepared;
    /**
     * The last percent from onBufferingUpdate. It is 0 until the first update and is never reset.
     */
    private int bufferedPercentage;

    public ExoPlayerWrapper(RendererBuilder builder) {
        this.builder = builder;
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    public void setMetricsListener(MetricsListener metricsListener) {
        this.metricsListener = metricsListener;
    }

    public void addEventListener(PlayerEventListener listener) {
        listeners.add(listener);
    }

    public void removeEventListener(PlayerEventListener listener) {
        listeners.remove(listener);
    }

    public void prepare() {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", builder.getUserAgent());
        try {
            mediaPlayer.setDataSource(builder.getContext(), builder.getUri(), headers);
        } catch (Exception e) {
            for (PlayerEventListener listener : listeners) {
                listener.onPlayerError(e);
            }
            return;
        }
        // PREPARING is sent before prepareAsync, so listeners see it before READY.
        setState(STATE_PREPARING);
        mediaPlayer.prepareAsync();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        // Before preparation only the flag is stored; onPrepared starts playback if it is still
        // true.
        if (!prepared) {
            return;
        }
        if (playWhenReady) {
            mediaPlayer.start();
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void seekTo(long positionMs) {
        if (prepared) {
            // BUFFERING lasts until onSeekComplete reports READY. The int cast truncates positions
            // past Integer.MAX_VALUE ms, while a value such as 90000 passes unchanged.
            setState(STATE_BUFFERING);
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    public void release() {
        prepared = false;
        // Listeners are dropped first, so no notification reaches them once the player is freed.
        listeners.clear();
        mediaPlayer.release();
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public long getCurrentPosition() {
        // Returns 0 before preparation or after an error or release, without calling into the
        // MediaPlayer.
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    private void setState(int state) {
        this.state = state;
        for (PlayerEventListener listener : listeners) {
            listener.onStateChanged(playWhenReady, state);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Metrics go out before READY and carry the source uri and the MediaPlayer's duration in
        // ms.
        if (metricsListener != null) {
            Map<String, Object> metrics = new HashMap<>();
            metrics.put("uri", builder.getUri());
            metrics.put("duration", mp.getDuration());
            metricsListener.onMetrics(metrics);
        }
        setState(STATE_READY);
        // Applies a play request made while preparation was still running.
        if (playWhenReady) {
            mediaPlayer.start();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Cleared first, so from here on getters return 0 and seeks are ignored.
        prepared = false;
        // The error first: a player still preparing would take any other state as prepared.
        for (PlayerEventListener listener : listeners) {
            listener.onPlayerError(new Exception("MediaPlayer error " + what + ", " + extra));
        }
        setState(STATE_IDLE);
        // Returning true marks the error as handled, so MediaPlayer does not follow it with
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // Only buffering start and end change the state; other info codes are ignored.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setState(STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setState(STATE_READY);
        }
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // After an error the state is IDLE, and a completion then sends no ENDED.
        if (state != STATE_IDLE) {
            setState(STATE_ENDED);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Ends the BUFFERING that seekTo set.
        setState(STATE_READY);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferedPercentage = percent;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        for (PlayerEventListener listener : listeners) {
            // MediaPlayer reports neither rotation nor pixel ratio, so 0 and 1 are sent.
            listener.onVideoSizeChanged(width, height, 0, 1f);
        }
    }
}

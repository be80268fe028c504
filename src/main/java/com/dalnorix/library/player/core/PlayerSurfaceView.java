/*
 * Plays a media URI through an Android MediaPlayer drawn on this SurfaceView, behind the
 * IMediaPlayer interface. Each MediaPlayer event is passed first to the PlayerAdapter helper and
 * then to the optional IMediaPlayerCallBack. A main-looper Handler runs a one-second progress tick
 * that start() begins and that pause, completion, error and release clear. setVideoURI builds a
 * player only when none exists; otherwise it releases the current one on a background thread and
 * retries from the release listener. When the surface is destroyed, the player is released.
 */
package com.dalnorix.library.player.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class PlayerSurfaceView extends SurfaceView
	implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
	MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, SurfaceHolder.Callback,
	IMediaPlayer {
    /**
     * Null whenever no player exists. It is set in setVideoURI and cleared synchronously in
     * release before the background teardown, so later calls see no player at once.
     */
    private MediaPlayer mediaPlayer;
    private Uri currentUri;
    private PlayerAdapter helper;
    /**
     * Carries both the progress tick and the release notifications, so each
     * removeCallbacksAndMessages(null) drops every pending post, not only the ticker.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private IMediaPlayerCallBack callback;

    public PlayerSurfaceView(Context context, AttributeSet attrs) {
	super(context, attrs);

	SurfaceHolder holder = getHolder();
	holder.addCallback(this);
	// Older platform releases need the push-buffer type for video; newer ones set it themselves
	// and ignore this call.
	holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	helper = PlayerAdapter.create(context);
    }

    @Override
    public int getBufferPercentage() {
	return 0;
    }

    @Override
    public Bitmap getCurrentFrame() {
	return null;
    }

    @Override
    public long getCurrentPosition() {
	return helper.getCurrentPosition(mediaPlayer);
    }

    @Override
    public Uri getCurrentURI() {
	return currentUri;
    }

    @Override
    public long getDuration() {
	return helper.getDuration(mediaPlayer);
    }

    @Override
    public int getVideoHeight() {
	// Reports a 0 size until a player exists.
	return mediaPlayer == null ? 0 : mediaPlayer.getVideoHeight();
    }

    @Override
    public int getVideoWidth() {
	return mediaPlayer == null ? 0 : mediaPlayer.getVideoWidth();
    }

    @Override
    public boolean isBuffering() {
	return false;
    }

    @Override
    public boolean isPlaying() {
	if (mediaPlayer == null) {
	    return false;
	}
	// MediaPlayer.isPlaying throws IllegalStateException in states such as after release, and this
	// catch turns that into false.
	try {
	    return mediaPlayer.isPlaying();
	} catch (Exception e) {
	    return false;
	}
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
	helper.onBufferUpdate(mp, percent);
	if (callback != null) {
	    callback.onBufferingUpdate(mp, percent);
	}
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
	helper.onStop(mp);
	// Playback has ended, so the progress tick stops.
	handler.removeCallbacksAndMessages(null);
	if (callback != null) {
	    callback.onCompletion(mp);
	}
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
	helper.onStop(mp);
	handler.removeCallbacksAndMessages(null);
	// When this returns false, MediaPlayer goes on to call onCompletion, so with no callback set
	// the completion path also runs.
	return callback != null ? callback.onError(mp, what, extra) : false;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
	helper.onInfo(mp, what, extra);
	return callback != null ? callback.onInfo(mp, what, extra) : false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
	helper.onSourceChanged(mp, mp.getVideoWidth(), mp.getVideoHeight());
	if (callback != null) {
	    callback.onPrepared(mp);
	}
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
	helper.onStopped(mp);
	if (callback != null) {
	    callback.onSeekComplete(mp);
	}
    }

    @Override
    public void pause() {
	helper.pause(mediaPlayer);
	handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void reSize(int w, int h) {
    }

    /**
     * Tells the helper, stops the tick, and then frees the player. If there is no player, the
     * listener is still told of success, posted to the main thread. Otherwise reset and release
     * run on a new thread, and the outcome and token are posted back.
     */
    @Override
    public void release(final OnReleaseListener listener, final Object token) {
	helper.onRelease(mediaPlayer);
	handler.removeCallbacksAndMessages(null);
	if (mediaPlayer == null) {
	    if (listener != null) {
		handler.post(new Runnable() {
		    @Override
		    public void run() {
			listener.onReleaseComplete(true, token);
		    }
		});
	    }
	    return;
	}
	// The local reference lets the thread finish this player even if setVideoURI stores a new one
	// in the field meanwhile.
	final MediaPlayer player = mediaPlayer;
	mediaPlayer = null;
	new Thread() {
	    @Override
	    public void run() {
		try {
		    // pause throws unless the player is playing, which would skip reset and release.
		    if (player.isPlaying()) player.pause();
		    // The player is reset before release. Any exception skips the remaining steps and
		    // reports false.
		    player.reset();
		    player.release();
		    if (listener != null) {
			handler.post(new Runnable() {
			    @Override
			    public void run() {
				listener.onReleaseComplete(true, token);
			    }
			});
		    }
		} catch (Exception e) {
		    if (listener != null) {
			handler.post(new Runnable() {
			    @Override
			    public void run() {
				listener.onReleaseComplete(false, token);
			    }
			});
		    }
		}
	    }
	}.start();

    }

    @Override
    public void seekTo(long msec) {
	helper.seekTo(mediaPlayer, msec);
    }

    @Override
    public void setPlayerEventCallBack(IMediaPlayerCallBack callback) {
	this.callback = callback;
    }

    @Override
    public void setVideoLayout(int layout, float aspectRatio) {
    }

    /**
     * Opens the URI only while the holder exists and the view is either detached or shown. If a
     * player already exists, it is released first and this method runs again from the listener,
     * whatever the success flag says. By then the field is null, so the second pass creates the
     * player.
     */
    @Override
    public void setVideoURI(final Uri uri) {
	if (getHolder() != null && (getParent() == null || isShown())) {//未被回收
	    // isPlaying() is false whenever mediaPlayer is null, so this branch runs exactly when no
	    // player exists.
	    if (mediaPlayer == null && !isPlaying()) {
		try {
		    currentUri = uri;
		    mediaPlayer = new MediaPlayer();
		    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		    // A view with no parent still gets a player, but no display is attached to it.
		    if (getParent() != null) {//未被回收
			mediaPlayer.setDisplay(getHolder());
		    }
		    mediaPlayer.setOnPreparedListener(this);
		    mediaPlayer.setOnErrorListener(this);
		    mediaPlayer.setOnBufferingUpdateListener(this);
		    mediaPlayer.setOnSeekCompleteListener(this);
		    mediaPlayer.setOnCompletionListener(this);
		    mediaPlayer.setOnInfoListener(this);
		    helper.setSource(mediaPlayer, uri);
		} catch (Exception e) {
		    // A failure anywhere above tears down the half-built player so that the next call
		    // starts fresh.
		    if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
		    }
		    mediaPlayer = null;
		    if (callback != null) {
			// The field was cleared just above, so the callback receives a null player here.
			callback.onError(mediaPlayer, 1057, 257);
		    }
		}
	    } else {
		release(new OnReleaseListener() {
		    @Override
		    public void onReleaseComplete(boolean success, Object token) {
			setVideoURI(uri);
		    }
		}, null);
	    }
	} else {
	    if (callback != null) {
		// This path uses a different extra code from the one in the creation failure, so callers
		// can tell the two cases apart.
		callback.onError(mediaPlayer, 1057, 256);
	    }
	}
    }

    @Override
    public void start() {
	helper.start(mediaPlayer);
	// Pending ticks are cleared before posting, so calling start() repeatedly keeps a single
	// ticker rather than stacking several.
	handler.removeCallbacksAndMessages(null);
	handler.post(new ProgressTicker());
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
	// The surface is gone, so the player is freed without a listener.
	release(null, null);
    }

    /**
     * Runs on the main thread and reposts itself every 1000 ms until a removeCallbacksAndMessages
     * call clears it.
     */
    private class ProgressTicker implements Runnable {
	@Override
	public void run() {
	    helper.updatePosition(mediaPlayer);
	    if (callback != null) {
		callback.onProgressInSecond();
	    }
	    handler.postDelayed(this, 1000);
	}
    }

}

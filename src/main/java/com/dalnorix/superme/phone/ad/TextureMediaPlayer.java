/*
 * A TextureView that plays video through an Android MediaPlayer behind the library's IMediaPlayer
 * interface, passing player events to one IMediaPlayerCallBack. The Surface is made when the
 * texture becomes available, and setVideoURI hands it to each new player, so a player built before
 * then gets a null surface. Setting a URI while a player exists first releases the old one on a
 * background thread and retries from the release callback. While playing, LoopRunnable ticks the
 * callback once a second on the main-looper handler; pause, completion, error and release all
 * clear that handler. Buffering, resizing, layout and frame capture do nothing or return fixed
 * values.
 */
package com.dalnorix.superme.phone.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import com.dalnorix.library.player.core.IMediaPlayer;
import com.dalnorix.library.player.core.IMediaPlayerCallBack;
import com.dalnorix.library.player.core.OnReleaseListener;

public class TextureMediaPlayer extends TextureView implements
		IMediaPlayer, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnInfoListener, TextureView.SurfaceTextureListener {
	
	private MediaPlayer mPlayer;
	/**
	 * Main-looper handler shared by progress ticks, retry posts and release callbacks; clearing it
	 * removes all of them at once.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	private IMediaPlayerCallBack mPlayerEventCallBack;

	private Uri mUri;
	/**
	 * Wraps the SurfaceTexture from onSurfaceTextureAvailable and is read only when a new player
	 * is built.
	 */
	private Surface surface;

	public TextureMediaPlayer(Context context) {
		super(context);
		
		setSurfaceTextureListener(this);
	}
	
	@Override
	public void setVideoURI(final Uri uri) {
		// An existing player is released first and this method runs again from the release
		// callback on the handler; the one-second delayed retry is used only if something still
		// reports playing then.
		if (mPlayer != null || isPlaying()) {
			release(new OnReleaseListener() {
				@Override
				public void onReleaseComplete(boolean success, Object args) {
					if (!isPlaying()) {
						setVideoURI(uri);
						return;
					}
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							setVideoURI(uri);
						}
					}, 1000);
				}
			}, null);
			return;
		}
		try {
			mUri = uri;
			mPlayer = new MediaPlayer();

			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setSurface(surface);
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnErrorListener(this);
			mPlayer.setOnBufferingUpdateListener(this);
			mPlayer.setOnSeekCompleteListener(this);
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnInfoListener(this);
			// reset returns the new player to the idle state before the data source is set;
			// prepareAsync then reports back through onPrepared or onError.
			mPlayer.reset();
			mPlayer.setDataSource(getContext(), mUri);
			mPlayer.prepareAsync();
		}
		catch (Exception e) {
			// On any setup failure the half-built player is freed and the callback gets a null
			// player with what 1057 and extra 257.
			if (mPlayer != null) {
				mPlayer.reset();
				mPlayer.release();
			}
			mPlayer = null;
			if (mPlayerEventCallBack != null) {
				mPlayerEventCallBack.onError(mPlayer, 1057, 257);
			}
		}
	}

	@Override
	public Uri getCurrentURI() {
		return mUri;
	}

	@Override
	public void release(OnReleaseListener listener, Object args) {
		// Cancels ticks and any pending retry before the player is detached.
		mHandler.removeCallbacksAndMessages(null);
		final MediaPlayer player = mPlayer;
		// Clearing the field first makes every other method treat the view as empty while the
		// background thread frees the old player.
		mPlayer = null;
		if (player == null) {
			if (listener != null) {
				final OnReleaseListener l = listener;
				final Object arg = args;
				// Even with no player the listener is called through the handler, so completion
				// always arrives later on the main thread.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						l.onReleaseComplete(true, arg);
					}
				});
			}
			return;
		}
		final OnReleaseListener l = listener;
		final Object arg = args;
		// release the player off the main thread
		new Thread() {
			@Override
			public void run() {
				try {
					// Release runs off the main thread. Exceptions are swallowed and success is
					// always reported as true.
					// pause throws unless the player is playing, which would skip reset and release.
					if (player.isPlaying()) player.pause();
					player.reset();
					player.release();
				}
				catch (Exception e) {
				}
				finally {
					if (l != null) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								l.onReleaseComplete(true, arg);
							}
						});
					}
				}
			}
		}.start();
	}
	
	@Override
	public void start() {
		if (mPlayer != null && !mPlayer.isPlaying()) {
			mPlayer.start();
			// Replaces any earlier loop so only one progress loop runs at a time.
			mHandler.removeCallbacksAndMessages(null);
			mHandler.post(new LoopRunnable());
		}
	}

	@Override
	public void pause() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void seekTo(long msec) {
		if (mPlayer != null) {
			
			// Negative positions become 0, and a seek exactly to the duration moves 10 seconds
			// earlier, e.g. 60000 becomes 50000.
			msec = msec < 0 ? 0 : msec;
			msec = msec == mPlayer.getDuration() ? msec - 10000 : msec;
			mPlayer.seekTo((int)msec);
		}
	}

	@Override
	public boolean isPlaying() {
		// MediaPlayer.isPlaying can throw in some states; false is reported then.
		boolean isPlaying = false;
		if (mPlayer != null) {
			try {
				isPlaying = mPlayer.isPlaying();
			}
			catch (Exception e) {
			}
		}
		return isPlaying;
	}

	@Override public boolean isBuffering() {
		// Buffering is not tracked: this reports false and getBufferPercentage reports 0.
		return false;
	}

	@Override
	public int getVideoWidth() {
		return mPlayer == null ? 0 : mPlayer.getVideoWidth();
	}

	@Override
	public int getVideoHeight() {
		return mPlayer == null ? 0 : mPlayer.getVideoHeight();
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public long getDuration() {
		// Reports 0 when there is no player or the player throws.
		long duration = 0L;
		if (mPlayer != null) {
			try {
				duration = mPlayer.getDuration();
			}
			catch (Exception e) {
			}
		}
		return duration;
	}

	@Override
	public long getCurrentPosition() {
		// Reports 0 when there is no player or the player throws.
		long currentPosition = 0L;
		if (mPlayer != null) {
			try {
				currentPosition = mPlayer.getCurrentPosition();
			}
			catch (Exception e) {
			}
		}
		return currentPosition;
	}

	@Override
	public void reSize(int width, int height) {
	}

	private class LoopRunnable implements Runnable {
		@Override
		public void run() {
			if (mPlayerEventCallBack != null) {
				mPlayerEventCallBack.onProgressInSecond();
			}
			// Reposts itself every second until pause, completion, error or release clears the
			// handler.
			mHandler.postDelayed(this, 1000);
		}
	}

	@Override
	public void setPlayerEventCallBack(IMediaPlayerCallBack callBack) {
		mPlayerEventCallBack = callBack;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (mPlayerEventCallBack != null) {
			mPlayerEventCallBack.onBufferingUpdate(mp, percent);

		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mPlayerEventCallBack != null) {
			mPlayerEventCallBack.onCompletion(mp);
		}
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		mHandler.removeCallbacksAndMessages(null);
		// The return value tells MediaPlayer whether the error was handled; false, also when no
		// callback is set, makes MediaPlayer go on to call onCompletion.
		return mPlayerEventCallBack != null && mPlayerEventCallBack.onError(mp, what, extra);
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		return mPlayerEventCallBack != null && mPlayerEventCallBack.onInfo(mp, what, extra);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (mPlayerEventCallBack != null) {
			mPlayerEventCallBack.onPrepared(mp);

		}
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		if (mPlayerEventCallBack != null) {
			mPlayerEventCallBack.onSeekComplete(mp);
		}
	}

	/** 视频输出 */

	@Override
	public void setVideoLayout(int layout, float aspectRatio) {

	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
		// Only the wrapper is stored; a player that already exists keeps the surface it was given.
		surface = new Surface(surfaceTexture);
		if (mPlayerEventCallBack != null) {
			mPlayerEventCallBack.onSurfaceCreated();
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		if (mPlayerEventCallBack != null) {
			mPlayerEventCallBack.onSurfaceDestroyed();
		}
		// Returning false tells TextureView not to release the SurfaceTexture itself.
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

	}
	@Override
	public Bitmap getCurrentFrame() {
		// Frame capture is not supported, so this always returns null.
		return null;
	}
}

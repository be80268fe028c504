package com.dalnorix.library.player.core;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * A video player view. Events go to the IMediaPlayerCallBack on the main thread; release is
 * asynchronous and ends with OnReleaseListener.onReleaseComplete on the main thread.
 */
public interface IMediaPlayer {

    void setVideoURI(Uri uri);

    Uri getCurrentURI();

    void start();

    void pause();

    void seekTo(long ms);

    boolean isPlaying();

    boolean isBuffering();

    int getVideoWidth();

    int getVideoHeight();

    int getBufferPercentage();

    long getDuration();

    long getCurrentPosition();

    void reSize(int width, int height);

    void setVideoLayout(int layout, float ratio);

    Bitmap getCurrentFrame();

    void setPlayerEventCallBack(IMediaPlayerCallBack callback);

    void release(OnReleaseListener listener, Object releaseArg);
}

/*
 * Events a player sends to its owner; ExoPlayerView passes its ExoPlayerWrapper as the Object
 * player argument and calls onProgressInSecond once a second while its ticker runs.
 */
package com.dalnorix.library.player.core;

import android.media.TimedText;

public interface IMediaPlayerCallBack {
    void onBufferingUpdate(Object player, int percent);

    void onCompletion(Object player);

    boolean onError(Object player, int what, int extra);

    boolean onInfo(Object player, int what, int extra);

    void onPrepared(Object player);

    void onProgressInSecond();

    void onSeekComplete(Object player);

    void onSurfaceChanged(int format, int width, int height);

    void onSurfaceCreated();

    void onSurfaceDestroyed();

    void onTimedText(Object player, TimedText text);
}

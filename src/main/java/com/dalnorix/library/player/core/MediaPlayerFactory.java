/*
 * Builds an IMediaPlayer view: FLAG_EXO gives an ExoPlayerView, configured only when the config
 * object is an ExoMediaPlayerConfig, and every other flag gives a PlayerSurfaceView, whose config
 * is ignored.
 */
package com.dalnorix.library.player.core;

import android.content.Context;
import android.os.Build;

public final class MediaPlayerFactory {
    public static final int FLAG_DEFAULT = 0;
    public static final int FLAG_EXO     = 1;
    public static final int FLAG_DRM     = 2;

    private MediaPlayerFactory() {

    }

    private static IMediaPlayer createDefault(Context context, Object config) {
        return new PlayerSurfaceView(context, null);
    }

    private static IMediaPlayer createExo(Context context, Object config) {
        ExoPlayerView player = new ExoPlayerView(context, null);
        if (config != null && config instanceof ExoMediaPlayerConfig) {
            player.setConfig((ExoMediaPlayerConfig) config);
        }
        return player;
    }

    public static IMediaPlayer newInstance(Context context) {
        // Without a flag, Jelly Bean and later get an ExoPlayerView with no config, so it resolves
        // its renderer from the URI; older releases get PlayerSurfaceView.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? createExo(context, null) : createDefault(context, null);
    }

    public static IMediaPlayer newInstance(Context context, int flag, Object config) {
        switch (flag) {
        case FLAG_EXO:
            return createExo(context, config);
        // FLAG_DRM gets the same default view as FLAG_DEFAULT.
        case FLAG_DRM:
        case FLAG_DEFAULT:
            return createDefault(context, config);
        default:
            return createDefault(context, config);
        }
    }
}

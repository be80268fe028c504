/*
 * Abstract base for adapters that drive an android.media.MediaPlayer and receive its lifecycle
 * events, holding the Context needed to set a data source. The static create method picks a
 * subclass from the device manufacturer, so callers never construct one directly.
 */
package com.dalnorix.library.player.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import java.io.IOException;

abstract class PlayerAdapter {

    /**
     * Shared with subclasses; DefaultPlayerAdapter.setSource passes it to setDataSource.
     */
    protected Context context;

    public PlayerAdapter(Context context) {
        this.context = context;
    }

    public abstract void updatePosition(MediaPlayer player);

    public abstract void onBufferUpdate(MediaPlayer player, int percent);

    public abstract void onSourceChanged(MediaPlayer player, int width, int height);

    public abstract void seekTo(MediaPlayer player, long time);

    public abstract void setSource(MediaPlayer player, Uri uri) throws IOException;

    public abstract void start(MediaPlayer player);

    public abstract void onInfo(MediaPlayer player, int what, int extra);

    public abstract void pause(MediaPlayer player);

    public abstract long getDuration(MediaPlayer player);

    public abstract long getCurrentPosition(MediaPlayer player);

    public abstract void onRelease(MediaPlayer player);

    public abstract void onStop(MediaPlayer player);

    public abstract void onStopped(MediaPlayer player);


    public abstract void onReset(MediaPlayer player);

    /**
     * The manufacturer string is lowercased and tested by substring, so case does not matter and
     * the first test wins if both match; any other manufacturer gets DefaultPlayerAdapter.
     */
    public static PlayerAdapter create(Context context) {
        final String brand = Build.MANUFACTURER.toLowerCase();
        if (brand.contains("xiaomi")) {
            return new XiaomiPlayerAdapter(context);
        } else if (brand.contains("samsung")) {
            return new SamsungPlayerAdapter(context);
        } else {
            return new DefaultPlayerAdapter(context);
        }
    }
}

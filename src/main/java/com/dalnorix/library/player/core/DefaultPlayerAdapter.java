/*
 * Drives an android.media.MediaPlayer for the adapter family: most lifecycle hooks do nothing,
 * while seeking, source setup, start, pause and the two time getters act on the player passed in.
 * Subclasses override hooks to add their own bookkeeping on top of these calls.
 */
package com.dalnorix.library.player.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

class DefaultPlayerAdapter extends PlayerAdapter {
    public DefaultPlayerAdapter(Context context) {
        super(context);
    }

    /**
     * Empty here; XiaomiPlayerAdapter overrides it to sum played time step by step.
     */
    @Override
    public void updatePosition(MediaPlayer player) {
    }

    @Override
    public void onBufferUpdate(MediaPlayer player, int percent) {
    }

    @Override
    public void onSourceChanged(MediaPlayer player, int width, int height) {
    }

    @Override
    public void seekTo(MediaPlayer player, long time) {
        if (player == null) {
            return;
        }
        // Negative targets are clamped to 0 before the end-of-clip check below.
        if (time < 0) {
            time = 0;
        }
        // A seek to exactly the duration lands 10 s earlier, e.g. 60000 becomes 50000, and at 0
        // for a clip shorter than that; the int cast suits MediaPlayer.seekTo.
        player.seekTo((int) (time == player.getDuration() ? Math.max(0, time - 10000) : time));
    }

    @Override
    public void setSource(MediaPlayer player, Uri uri) throws IOException {
        // reset returns the player to its idle state so a new data source can be set on a player
        // that already had one; prepareAsync returns at once and preparation finishes later.
        player.reset();
        player.setDataSource(context, uri);
        player.prepareAsync();
    }

    @Override
    public void start(MediaPlayer player) {
        // The isPlaying check keeps start from being sent to a player that is already playing.
        if (player != null && !player.isPlaying()) {
            player.start();
        }
    }

    @Override
    public void onInfo(MediaPlayer player, int what, int extra) {
    }

    @Override
    public void pause(MediaPlayer player) {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    @Override
    public long getDuration(MediaPlayer player) {
        // A null player or any exception, such as getDuration called in a state the player
        // rejects, yields 0.
        try {
            return player != null ? player.getDuration() : 0;
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public long getCurrentPosition(MediaPlayer player) {
        // Same rule as getDuration: a null player or any exception gives 0.
        try {
            return player != null ? player.getCurrentPosition() : 0;
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public void onRelease(MediaPlayer player) {
    }

    @Override
    public void onStop(MediaPlayer player) {
    }

    @Override
    public void onStopped(MediaPlayer player) {
    }

    @Override
    public void onReset(MediaPlayer player) {
    }
}

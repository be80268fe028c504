/*
 * Reports a position it tracks itself instead of the player's own: each updatePosition adds the
 * step since the last reading to accumulatedMs, skipping steps that would make the total negative
 * or exceed the allowed jump. Seeks set the total directly and change the allowed jump, and source
 * changes, release and reset zero the tracking.
 */
package com.dalnorix.library.player.core;

import android.content.Context;
import android.media.MediaPlayer;

class XiaomiPlayerAdapter extends DefaultPlayerAdapter {
    private int  accumulatedMs = 0;
    private long lastPosition  = 0;
    /**
     * Slack in ms added to the fixed 5000 ms step limit; it starts at 5000 and onStopped restores
     * that value.
     */
    private long seekWindowMs  = 5 * 1000;

    public XiaomiPlayerAdapter(Context context) {
        super(context);
    }

    private void updatePlayedTime(MediaPlayer player) {
        int position = player.getCurrentPosition();
        long step = position - lastPosition;
        lastPosition = position;

        // With the default window a step counts only if it is at most 10000 ms, e.g. a reading
        // going from 700 to 900 adds 200 while a jump from 1000 to 40000 is skipped; lastPosition
        // advances either way, so a skipped jump is never counted later.
        if (accumulatedMs + step >= 0 && step <= 5 * 1000 + seekWindowMs) {
            accumulatedMs += step;
        }

    }

    @Override
    public void updatePosition(MediaPlayer player) {
        if (player == null) {
            return;
        }
        updatePlayedTime(player);
    }

    @Override
    public void onBufferUpdate(MediaPlayer player, int percent) {
        super.onBufferUpdate(player, percent);
    }

    @Override
    public void onSourceChanged(MediaPlayer player, int width, int height) {
        accumulatedMs = 0;
        lastPosition = 0;
        super.onSourceChanged(player, width, height);
    }

    @Override
    public void seekTo(MediaPlayer player, long time) {
        if (player == null) {
            return;
        }
        int duration = player.getDuration();
        if (time < 0) {
            time = 0;
        }
        // The seek target becomes the tracked total, pulled back 10 s at exactly the duration,
        // e.g. a seek to 60000 on a 60000 ms clip stores and seeks to 50000.
        accumulatedMs = (int) (time == player.getDuration() ? time - 10000 : time);
        player.seekTo(accumulatedMs);
        // The window becomes target minus duration, e.g. 50000 − 60000 = −10000, so the step limit
        // is 5000 − 10000 = −5000 until onStopped restores the window.
        seekWindowMs = accumulatedMs - duration;
    }


    @Override
    public void onInfo(MediaPlayer player, int what, int extra) {
        super.onInfo(player, what, extra);
        switch (what) {
        case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
            // When rendering starts, the baseline jumps to the player's position, so the next
            // updatePosition counts only time after this point.
            lastPosition = player.getCurrentPosition();
            break;
        default:
            break;
        }

    }

    @Override
    public long getCurrentPosition(MediaPlayer player) {
        // Returns the tracked total, not the player's reported position.
        return accumulatedMs;
    }

    @Override
    public void onRelease(MediaPlayer player) {
        accumulatedMs = 0;
        lastPosition = 0;
        super.onRelease(player);
    }

    @Override
    public void onStopped(MediaPlayer player) {
        super.onStopped(player);
        // One last step is added before the window returns to 5000.
        updatePlayedTime(player);
        seekWindowMs = 5 * 1000;

    }


    @Override
    public void onReset(MediaPlayer player) {
        accumulatedMs = 0;
        lastPosition = 0;
        super.onReset(player);
    }

}

/*
 * Restores sensor-driven orientation on an activity, either at once or after a delay posted to its
 * window's decor view. It acts only while the activity is still running, the caller's condition
 * holds and the system auto-rotate setting is on.
 */
package com.dalnorix.superme.phone.play.tool;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.provider.Settings;

public class ActivityUtils {
    /**
     * 根据设备是否自动旋转来重设所给<code>activity</code>的方向
     *
     * @param activity
     * @param delayTime 延迟<code>activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)</code>的时间
     */
    public static void setRequestedOrientation(final Activity activity, final Boolean otherCondition, long delayTime) {
        // A positive delay defers the work to the decor view's message queue. Zero or a negative
        // value runs the check synchronously on the caller's thread.
        if (delayTime > 0 && activity != null && !activity.isFinishing() && otherCondition) {
            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Checked again because the activity can finish during the delay. Auto-rotate
                    // counts as on only when the setting reads 1, with 0 used if the setting is
                    // absent.
                    if (activity != null
                            && !activity.isFinishing()
                            && otherCondition
                            && Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    }
                }
            }, delayTime);
        } else {
            if (activity != null && !activity.isFinishing() && otherCondition
                    && Settings.System.getInt(activity.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
    }

}

/*
 * Static logging front end; each public method writes to logcat and then passes through sys.
 */
package org.obdezo.agility.util2.service;

import android.util.Log;

/**
 * Logs to logcat, and to standard out too while LOGOUT_SYS is set.
 */
public final class LogUtils {

    private static final String TAG = "Agility";

    /**
     * Public and mutable, so any caller can turn off the standard-out echo for the whole process;
     * logcat output is unaffected.
     */
    public static boolean LOGOUT_SYS = true;

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log.
        Log.d(tag, String.valueOf(msg));
        sys(tag, msg);
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
        sys(tag, msg);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
        sys(tag, msg);
    }

    private static void sys(String tag, Object msg) {
        if (LOGOUT_SYS) {
            System.out.println(tag + ": " + msg);
        }
    }
}

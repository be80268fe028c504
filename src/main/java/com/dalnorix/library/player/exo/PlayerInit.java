/*
 * Process-wide player helpers: a default cookie store for media requests and the user agent those
 * requests send.
 */
package com.dalnorix.library.player.exo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public final class PlayerInit {

    /**
     * Keeps the cookies that streaming servers set, once for the process.
     */
    public static synchronized void init() {
        // Installs only when no default handler exists, so a handler set elsewhere or by an
        // earlier call stays in place.
        if (CookieHandler.getDefault() == null) {
            CookieManager cookieManager = new CookieManager();
            // Keeps a cookie only when its domain matches the server that set it.
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
            CookieHandler.setDefault(cookieManager);
        }
    }

    /**
     * e.g. "com.example/1.0 (Linux;Android 10) Player"
     */
    public static String userAgent(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives "?" as the version instead of failing.
            version = "?";
        }
        return context.getPackageName() + "/" + version + " (Linux;Android " + Build.VERSION.RELEASE + ") Player";
    }
}

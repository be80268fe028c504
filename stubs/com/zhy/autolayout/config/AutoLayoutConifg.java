// Replacement for the AutoLayout library (com.zhy:autolayout), which no registry here serves:
// layouts written in pixels of a design size (the manifest's design_width and design_height
// meta-data) are scaled to the screen.
package com.zhy.autolayout.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

public final class AutoLayoutConifg {

    private static final AutoLayoutConifg instance = new AutoLayoutConifg();

    private boolean useDeviceSize;
    private int designWidth;
    private int designHeight;
    private int screenWidth;
    private int screenHeight;

    public static AutoLayoutConifg getInstance() {
        return instance;
    }

    /**
     * Scale to the whole screen, not only the part below the status bar.
     */
    public AutoLayoutConifg useDeviceSize() {
        useDeviceSize = true;
        return this;
    }

    /**
     * Reads the design size once; without it a layout can't be scaled.
     */
    public synchronized void init(Context context) {
        if (designWidth > 0) {
            return;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            designWidth = info.metaData.getInt("design_width");
            designHeight = info.metaData.getInt("design_height");
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            throw new IllegalStateException("design_width and design_height meta-data are needed in the manifest", e);
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = useDeviceSize ? metrics.heightPixels : metrics.heightPixels - statusBarHeight(context);
    }

    private static int statusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public int scaleWidth(int px) {
        return px * screenWidth / designWidth;
    }

    public int scaleHeight(int px) {
        return px * screenHeight / designHeight;
    }
}

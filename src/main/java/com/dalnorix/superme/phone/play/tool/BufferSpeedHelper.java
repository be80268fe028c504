/*
 * Produces a download-speed label for the app by reading the app's received-byte counter and
 * subtracting the previous reading. That previous reading and the cached app uid are static state
 * shared by every caller.
 */
package com.dalnorix.superme.phone.play.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import java.util.Random;

import org.obdezo.agility.util.BaseUtils;

public class BufferSpeedHelper {
    private static int app_uid = 0;
    private static long max = 1024 * 1024;
    private static long last_flow_size = 0;

    public static String getBufferSpeed(Context app_context) {
        long size = getFlowSize(app_context);
        String result = "";
        // Only a non-decreasing difference under 1 MiB, taken after a first nonzero baseline, is
        // formatted. For example, readings of 1,000,000 then 1,150,000 give 150,000 bytes plus
        // "/s", which reads as a rate only if calls are about a second apart.
        if (last_flow_size > 0 && size >= last_flow_size && size - last_flow_size < max) {
            result = BaseUtils.longSizeToStr(size - last_flow_size) + "/s";
        } else {
            int number = 0;
            Random r = new Random();
            number = r.nextInt(100) + 1;
            result = number + "KB/s";

        }
        // Every call moves the baseline, so the next call measures from this reading.
        last_flow_size = size;
        return result;
    }

    /**
     * 获取指定uid的流量
     *
     * @return
     */
    private static long getFlowSize(Context context) {
        // 0 also means "not looked up yet", and getAppUid returns 0 when the package is not found,
        // so a failed lookup is repeated on each call.
        if (app_uid == 0) {
            app_uid = getAppUid(context);//获取应用程序的uid
        }

        long flow = TrafficStats.getUidRxBytes(app_uid);//获取下载流量

        if (flow == TrafficStats.UNSUPPORTED) {//不支持流量统计的手机，该API会返回-1.
            flow = 0;
        }
        //字节(B)
        return flow;
    }

    /**
     * 更新累积流量
     */
    public static void updateTotalSize() {
        // Rebases the baseline to the current counter so that traffic received so far is left out
        // of the next difference.
        last_flow_size = TrafficStats.getUidRxBytes(app_uid);
    }

    private static int getAppUid(Context context) {
        PackageManager pckMan = context.getPackageManager();
        int appUid = 0;

        try {
            ApplicationInfo ai = pckMan.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            appUid = ai.uid;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appUid;
    }
}

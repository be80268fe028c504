/*
 * Static helpers for device and network facts, request parameters, text views and playback times.
 * getGeneralParams gathers into one map the user id and token from AccountManager, the current
 * language, the MAC without colons and the device id. The other helpers stand alone.
 */
package com.dalnorix.superme.phone.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.util.Pair;
import android.text.Layout;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dalnorix.superme.phone.App;
import com.dalnorix.superme.phone.module.AccountManager;
import com.dalnorix.superme.phone.module.LanguageController;
import com.dalnorix.superme.phone.module.PreferencesHelper;
import com.dalnorix.superme.phone.play.bean.PlayBill;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.obdezo.agility.util2.NetWorkUtils;

public final class Tools {

    /**
     * The Wi-Fi MAC as aa:bb:cc:dd:ee:ff, or "" when it can't be read.
     */
    public static String getMacAddress() {
        try {
            // Any failure while reading the Wi-Fi service is caught and gives "", so callers can
            // use the result without null checks.
            WifiManager wifi = (WifiManager) App.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getUniqueId() {
        String id = AccountManager.getUniqueId();
        // A null from AccountManager becomes "" so the value can go straight into parameter maps.
        return id == null ? "" : id;
    }

    public static String getLanguage(Context context) {
        // The context argument is not used; the language comes from LanguageController.
        return LanguageController.getInstance().getCurrentLanguage();
    }

    /**
     * The device's offset from UTC, e.g. "+08:00".
     */
    public static String getTimeZone() {
        // getOffset includes daylight saving at the current instant. An offset of 330 minutes
        // gives "+05:30", and -210 gives "-03:30", because hours and minutes are formatted from
        // the absolute value.
        int minutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
        return String.format(Locale.US, "%s%02d:%02d", minutes < 0 ? "-" : "+", Math.abs(minutes) / 60, Math.abs(minutes) % 60);
    }

    /**
     * The general parameters of every request, not url-encoded, for web pages.
     */
    public static Map<String, String> getGeneralParams() {
        Map<String, String> params = new HashMap<>();
        params.put("nns_user_id", AccountManager.getInstance().getCurrentUserInfo().userId);
        params.put("nns_webtoken", AccountManager.getInstance().getCurrentUserInfo().token);
        params.put("nns_user_agent", "nn_phone/aphone/1.0.0");
        params.put("nns_version", "4.0.0.1.2.SC-JPZ-APHONE.0.0_RELEASE");
        params.put("nns_output_type", "json");
        params.put("nns_language", getLanguage(App.instance));
        params.put("nns_tag", "29");
        // "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF", and an unreadable MAC gives "".
        params.put("nns_mac_id", getMacAddress().replaceAll(":", "").toUpperCase());
        params.put("nns_device_id", getUniqueId());
        return params;
    }

    public static boolean isNetworkConnected(Context context) {
        return NetWorkUtils.isNetworkConnected(context);
    }

    public static boolean isWifiType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Returns true only for an active network that is connected and of Wi-Fi type. A missing
        // connectivity service or no active network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that isn't installed, and
            // that exception is how absence is detected.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        // Returns true when at least one activity resolves the intent.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 marks a failed lookup.
            return 0;
        }
    }

    /**
     * The first start lasts until MainActivity, on leaving, writes "false" to the flag.
     */
    public static boolean isFirstBoot() {
        // Any stored value other than the exact string "false" counts as the first start.
        return !"false".equals(PreferencesHelper.getInstance().getString(Keys.TAG_FIRST_BOOT));
    }

    /**
     * Shows the text, or hides the view when there is none.
     */
    public static void setTextOrGone(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    public static String getWatchFocusString(String watchFocus) {
        return watchFocus == null ? "" : watchFocus;
    }

    /**
     * A score with one decimal, or "" when there is none.
     */
    public static String getUserScore(String score) {
        try {
            // Locale.US keeps the decimal separator a dot, so "8" gives "8.0" and "8.46" gives
            // "8.5". A null or non-numeric score throws, and that exception is caught and gives
            // "".
            return String.format(Locale.US, "%.1f", Double.parseDouble(score));
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isTextViewEllipsized(TextView textView) {
        Layout layout = textView.getLayout();
        // Only the last laid-out line is checked for an ellipsis. Before layout getLayout returns
        // null, so the result is false.
        return layout != null && layout.getLineCount() > 0 && layout.getEllipsisCount(layout.getLineCount() - 1) > 0;
    }

    public static void hideSoftInput(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null && view != null) {
            // The window token of any view in the window identifies that window to the input
            // method manager.
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * ms as mm:ss, or HH:mm:ss from an hour on.
     */
    public static String generateTime(long ms) {
        // Negative input counts as 0. For example, 3,725,000 ms is 3725 s and gives "01:02:05",
        // while 125,000 ms gives "02:05".
        long seconds = Math.max(0, ms) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * (day index, programme index) of what is on now; -1 for what is not found.
     */
    public static Pair<Integer, Integer> getCurrentPlayIndex(PlayBill playBill) {
        if (playBill == null) {
            return new Pair<>(-1, -1);
        }
        Date now = new Date();
        // Both values use the default time zone and are compared as strings. The fixed widths of
        // yyyyMMdd and HHmmss make string order match time order.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(now);
        String time = new SimpleDateFormat("HHmmss", Locale.US).format(now);
        for (int d = 0; d < playBill.getDayListSize(); d++) {
            PlayBill.Day day = playBill.getDay(d);
            // Only the day whose text equals today's yyyyMMdd is searched. If no day matches, the
            // method returns (-1, -1).
            if (!today.equals(day.getText())) {
                continue;
            }
            int current = -1;
            for (int t = 0; t < day.getTimeListSize(); t++) {
                String begin = day.getTime(t).getBegin();
                // Keeps the last programme whose begin is at or before now, so the result is the
                // one on air only when the list is in start order. With begins 080000, 120000 and
                // 180000 at 133000 it gives 1, and before the first begin it gives -1.
                if (begin != null && begin.compareTo(time) <= 0) {
                    current = t;
                }
            }
            return new Pair<>(d, current);
        }
        return new Pair<>(-1, -1);
    }
}

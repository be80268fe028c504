/*
 * Holds app-wide constants for request parameters, group ids and endpoints, plus a static string
 * map of global parameters. The map is filled one entry at a time through setGlobalParams or in
 * bulk from an N1AMain response. It is read back through getGlobalParams, which turns absent keys
 * into empty strings.
 */
package com.dalnorix.superme.phone.utils;

import android.text.TextUtils;

import com.dalnorix.superme.phone.module.AccountManager;
import com.dalnorix.superme.phone.net.bean.N1AMain;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class CommonUtils {

    public static final boolean ENCRYPT = false;

    public static final String LIVE_MEDIA_ID = "lingcod_mobile_live";
    public static final String GROUP_ID_RECOMMEND = "mtv2.0_menu";
    public static final String GROUP_ID_CATEGORY = "category_v4";
    public static final String GROUP_ID_SEARCH = "mtv2.0_mobile_search";
    public static final String GROUP_ID_USER_CENTER = "phone_usercenter_v4";

    public static final String URL_ENCRYPT = "http://service-a.example/vds/EPGFrontIndex";
    public static final String URL_N1 = "http://mobile.service-b.example/nn_cms/nn_cms_view/jpz/n1_a.php";
    public static final String URL_SHARE = "http://mobile.service-b.example/nn_cms/data/webapp/jpz_mobile/phone4.0/wap_index.html";

    public static final String TAG_URL_USER_CENTER = "url_user_center";
    public static final String TAG_URL_USER_INFO = "url_user_info";
    public static final String TAG_URL_VIP = "url_vip_info";

    public static final String TAG_URL_CHANGE = "change";

    /**
     * 区号 地址选择
     */
    public static final String TAG_AREA_CODE = "area_code";

    public static final String NNS_OUTPUT_TYPE = "json";
    public static final String NNS_VERSION = "4.0.0.1.2.SC-JPZ-APHONE.0.0_RELEASE";
    public static final String NNS_TAG = "29";
    public static final String NNS_AGENT = "nn_phone/aphone/1.0.0";
    /**
     * These two are computed once, when the class is first initialized, and are never refreshed.
     */
    public static final String NNS_MAC_ID = Tools.getMacAddress();
    public static final String NNS_DEVICE_ID = AccountManager.getUniqueId();

    public static final String TAG_URL_LOGIN = "url_login";
    public static final String TAG_URL_REGISTER = "url_register";
    public static final String TAG_URL_BIGDATA = "ternimal_bigData_url";

    /**
     * Unlike the constants above, these statics are mutable and shared by any code that sets them.
     */
    public static String search_range = "";
    public static String search_range_name = "";

    private CommonUtils() {
        // Throwing here blocks instantiation even through reflection, leaving only the static
        // members usable.
        throw new AssertionError();
    }

    private static final HashMap<String, String> globalParams = new HashMap<>();

    public static String getGlobalParams(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        // A missing key and a key stored with a null value both read as an empty string, so
        // callers can't tell them apart.
        String value = globalParams.get(name);
        return value == null ? "" : value;
    }

    public static void setGlobalParams(String name, String value) {
        // Empty names are dropped so the map never holds an empty key; null values are stored as
        // given.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        globalParams.put(name, value);
    }

    /**
     * Entries are merged into the existing map without clearing it. Within one response a later
     * map overrides an earlier one for the same key: two maps both holding key "a" leave the
     * second value. A null response or null list does nothing.
     */
    public static void resetGlobalParams(N1AMain.Response obj) {
        if (obj == null || obj.parameter_list == null) {
            return;
        }
        Set<Map.Entry<String, String>> entrySet;
        for (Map<String, String> map : obj.parameter_list) {
            entrySet = map.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                if (TextUtils.isEmpty(entry.getKey())) {
                    continue;
                }
                globalParams.put(entry.getKey(), entry.getValue());
            }
        }
    }
}

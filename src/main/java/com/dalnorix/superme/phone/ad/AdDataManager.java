/*
 * Holds one static list of all ads and reports whether it contains a PAUSE ad.
 */
package com.dalnorix.superme.phone.ad;

import java.util.ArrayList;
import java.util.List;

public class AdDataManager {
    public static List<AdInfoBean> allAdList = new ArrayList<>(); // 所有广告

    public static boolean isHavePauseAd() {
        return AdHelper.haveAd(allAdList, AdType.PAUSE);
    }
}

/*
 * Maps each concrete APIParams subclass to the API name under which APIPrefixPool stores its URL
 * prefix. APIManager and APIParentQueueUtil call getAPIName to find that name before they build a
 * URL. Several classes share one name, so they also share one prefix: registering a prefix for
 * "n39_a" makes all thirteen classes listed under it reachable at once. getAPIEntity runs the same
 * table in reverse. The table is filled once in the constructor and never changed afterwards.
 */
package com.dalnorix.superme.phone.net;

import android.text.TextUtils;

import com.dalnorix.superme.phone.net.bean.N1AMain;
import com.dalnorix.superme.phone.net.bean.N215A5RefreshToken;
import com.dalnorix.superme.phone.net.bean.N215ALoginOutInfo;
import com.dalnorix.superme.phone.net.bean.N21A1GetHotWord;
import com.dalnorix.superme.phone.net.bean.N22A1CheckUpdate;
import com.dalnorix.superme.phone.net.bean.N31A3GetDeviceList;
import com.dalnorix.superme.phone.net.bean.N36A1GetInitMetaData;
import com.dalnorix.superme.phone.net.bean.N36A4GetPublicImage;
import com.dalnorix.superme.phone.net.bean.N39A12GetPlayBill;
import com.dalnorix.superme.phone.net.bean.N39A15GetVideoInfo;
import com.dalnorix.superme.phone.net.bean.N39A1GetChannelListByMediaAssetsID;
import com.dalnorix.superme.phone.net.bean.N39A20GetVideoInfoList;
import com.dalnorix.superme.phone.net.bean.N39A23GetMediaAssetsBindLabels;
import com.dalnorix.superme.phone.net.bean.N39A24GetVideoInfo;
import com.dalnorix.superme.phone.net.bean.N39A25GetMediaAssetsId;
import com.dalnorix.superme.phone.net.bean.N39A30GetMediaByOriginalId;
import com.dalnorix.superme.phone.net.bean.N39A30GetVideoIndexList;
import com.dalnorix.superme.phone.net.bean.N39A31SearchEntity;
import com.dalnorix.superme.phone.net.bean.N39A32GetVideoRecomVideo;
import com.dalnorix.superme.phone.net.bean.N39A42GetMediaAssetsItemByLabelsV2;
import com.dalnorix.superme.phone.net.bean.N39A6GetDataByVideoId;
import com.dalnorix.superme.phone.net.bean.N40AAddVideo;
import com.dalnorix.superme.phone.net.bean.N40AGetVideoList;
import com.dalnorix.superme.phone.net.bean.N40ARemoveVideo;
import com.dalnorix.superme.phone.net.bean.N40CSetVideoVote;
import com.dalnorix.superme.phone.net.bean.N41A4EPGFrontIndex;
import com.dalnorix.superme.phone.net.bean.N41GetEncryptKeys;
import com.dalnorix.superme.phone.net.bean.N51A7CheckAuthByMedia;
import com.dalnorix.superme.phone.net.bean.N51A8ApplyPlay;
import com.dalnorix.superme.phone.net.bean.N51A9ApplyPreView;
import com.dalnorix.superme.phone.net.bean.N7A2GetAdInfoByVideoId;
import com.dalnorix.superme.phone.net.bean.N7A3GetAdInfoByAdPos;
import com.dalnorix.superme.phone.net.bean.N7A4GetEventAdInfo;
import com.dalnorix.superme.phone.net.bean.N7A6GetAllAdInfoByAdPos;
import com.dalnorix.superme.phone.net.bean.N7A7ReportAdCount;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.obdezo.agility.util2.service.LogUtils;

final class APIEntityMap {

    private static final String TAG = APIEntityMap.class.getSimpleName();

    /**
     * Key is the request class and value is its API name; values repeat across keys, so the map is
     * one-to-one only from class to name.
     */
    private HashMap<Class<? extends APIParams>, String> apiMap = new HashMap<>();

    public APIEntityMap() {

        // These two get their own names; "n1_a_1" is also the name APIManager.handleResponse
        // registers a prefix under once a N41GetEncryptKeys response arrives.
        apiMap.put(N41GetEncryptKeys.class, "n41_a_1");
        apiMap.put(N1AMain.class, "n1_a_1");

        // From here on, each block of classes shares a single name and therefore resolves to the
        // same prefix in APIPrefixPool.
        apiMap.put(N7A2GetAdInfoByVideoId.class, "n7_a");
        apiMap.put(N7A3GetAdInfoByAdPos.class, "n7_a");
        apiMap.put(N7A4GetEventAdInfo.class, "n7_a");
        apiMap.put(N7A6GetAllAdInfoByAdPos.class, "n7_a");
        apiMap.put(N7A7ReportAdCount.class, "n7_a");

        apiMap.put(N21A1GetHotWord.class, "n21_a");

        apiMap.put(N22A1CheckUpdate.class, "n22_a");

        apiMap.put(N31A3GetDeviceList.class, "n31_a");

        apiMap.put(N36A1GetInitMetaData.class, "n36_a");
        apiMap.put(N36A4GetPublicImage.class, "n36_a");

        apiMap.put(N39A1GetChannelListByMediaAssetsID.class, "n39_a");
        apiMap.put(N39A6GetDataByVideoId.class, "n39_a");
        apiMap.put(N39A12GetPlayBill.class, "n39_a");
        apiMap.put(N39A15GetVideoInfo.class, "n39_a");
        apiMap.put(N39A20GetVideoInfoList.class, "n39_a");
        apiMap.put(N39A23GetMediaAssetsBindLabels.class, "n39_a");
        apiMap.put(N39A24GetVideoInfo.class, "n39_a");
        apiMap.put(N39A25GetMediaAssetsId.class, "n39_a");
        apiMap.put(N39A30GetMediaByOriginalId.class, "n39_a");
        apiMap.put(N39A30GetVideoIndexList.class, "n39_a");
        apiMap.put(N39A31SearchEntity.class, "n39_a");
        apiMap.put(N39A32GetVideoRecomVideo.class, "n39_a");
        apiMap.put(N39A42GetMediaAssetsItemByLabelsV2.class, "n39_a");

        apiMap.put(N40AAddVideo.class, "n40_a");
        apiMap.put(N40AGetVideoList.class, "n40_a");
        apiMap.put(N40ARemoveVideo.class, "n40_a");

        // N40CSetVideoVote gets "n40_c", not the "n40_a" used by the other N40 classes, so it
        // looks up a different prefix.
        apiMap.put(N40CSetVideoVote.class, "n40_c");

        apiMap.put(N41A4EPGFrontIndex.class, "n41_a");

        apiMap.put(N51A7CheckAuthByMedia.class, "n51_a");
        apiMap.put(N51A8ApplyPlay.class, "n51_a");
        apiMap.put(N51A9ApplyPreView.class, "n51_a");

        apiMap.put(N215A5RefreshToken.class, "n215_a");
        apiMap.put(N215ALoginOutInfo.class, "n215_a");
    }

    /**
     * Reverse lookup by linear scan of all entries, returning the first class whose name equals
     * the argument in HashMap iteration order. For a shared name such as "n7_a", the result is one
     * of its five classes, and the code does not fix which one. A unique name such as "n22_a"
     * always yields N22A1CheckUpdate. A name that matches nothing, including null, falls through
     * to the log line and returns null.
     */
    public Class<? extends APIParams> getAPIEntity(String name) {

        if (null != apiMap) {
            Set<Map.Entry<Class<? extends APIParams>, String>> APIs = apiMap.entrySet();
            for (Map.Entry<Class<? extends APIParams>, String> api : APIs) {
                if (api.getValue().equals(name))
                    return api.getKey();
            }
            LogUtils.e(TAG, "getAPIEntity(): can not find entity by '" + name + "', please check again.");
        }

        return null;
    }

    /**
     * Forward lookup used before every URL build; a class that was never registered gets null from
     * HashMap.get.
     */
    public String getAPIName(Class<? extends APIParams> api) {

        String name;

        if (null == apiMap)
            name = "";
        else {
            name = apiMap.get(api);
            // TextUtils.isEmpty counts null as empty, so an unregistered class is logged here, and
            // the null name is still returned to the caller.
            if (TextUtils.isEmpty(name))
                LogUtils.e(TAG, "getAPIName(): can not find name by '" + api.getSimpleName() + "', please check again.");
        }

        return name;
    }

}

/*
 * Fetches ad data from the ad service and turns it into a flat list of AdInfoBean entries, which
 * it hands to an IAdApiListener. Video ads take two stages: requestN7A2 gets the ad positions for
 * a video, then requestN7A3 sends one request per position, and addNewAd counts each answer until
 * every position has replied, then sorts the list and reports it. Event ads go through
 * requestN7A4, which passes the first position it gets to requestN7A6 for image and gif content.
 * Collected ads live in a static list shared by all instances, and resetData runs at the start of
 * each batch to empty it and clear the tag that N7A3 callbacks are checked against.
 */
package com.dalnorix.superme.phone.ad;


import com.dalnorix.superme.phone.net.APIManager;
import com.dalnorix.superme.phone.net.CacheRequestAdapter;
import com.dalnorix.superme.phone.net.bean.N7A2GetAdInfoByVideoId;
import com.dalnorix.superme.phone.net.bean.N7A3GetAdInfoByAdPos;
import com.dalnorix.superme.phone.net.bean.N7A4GetEventAdInfo;
import com.dalnorix.superme.phone.net.bean.N7A6GetAllAdInfoByAdPos;
import com.dalnorix.superme.phone.net.bean.N7A7ReportAdCount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.obdezo.agility.net.HttpClientAgent;

public class AdApiHelper {

    /**
     * Key handed to APIManager.cancel in cancelAll.
     */
    private static final String TAG = AdApiHelper.class.getSimpleName();

    /**
     * Static, so every AdApiHelper instance reads and writes the same list. resetData clears it in
     * place, while addNewAd replaces it with a new sorted list when a batch completes.
     */
    private static ArrayList<AdInfoBean> adInfoBeanList = new ArrayList<>();
    /**
     * Position beans keyed by position id, added only for positions whose N7A3 answer had content.
     */
    private HashMap<String, AdPosInfoBean> adPosInfoBeanHashMap = new HashMap<>();
    /**
     * Counts N7A3 answers, successes and failures alike, in the current batch; resetData sets it
     * back to zero.
     */
    private int addCount;

    /**
     * An empty tag means no batch is tagged, and then no N7A3 result is accepted.
     */
    private String requestTag = "";

    public void setListener(IAdApiListener listener) {
        this.listener = listener;
    }

    /**
     * Set to null by cancelAll, so callbacks that arrive later update state but notify nobody.
     */
    private IAdApiListener listener;

    /**
     * Returns the shared static list itself, not a copy; once a batch completes the field points
     * at a new sorted list, so a reference taken earlier no longer follows it.
     */
    public List<AdInfoBean> getAllAdInfoBeanList() {
        return adInfoBeanList;
    }

    public HashMap<String, AdPosInfoBean> getAdPosInfoBeanHashMap() {
        return adPosInfoBeanHashMap;
    }

    /**
     * A batch ends in one of two calls: getAdInfoSuccess with the ads built, or getAdPosInfoError
     * when no positions came back or the request failed.
     */
    interface IAdApiListener {
        void getAdInfoSuccess(ArrayList<AdInfoBean> adInfoBeanList);

        void getAdPosInfoError();
    }

    /**
     * Skips null placeholders and any bean equal to one already taken, where equality compares
     * every content field except the display type.
     */
    List<AdInfoBean> getAdInfoBeanListForAdType(AdType adType) {
        List<AdInfoBean> list = new ArrayList<>();
        for (AdInfoBean adInfoBean : adInfoBeanList) {
            if (adInfoBean != null && adInfoBean.adType == adType && !list.contains(adInfoBean)) {
                list.add(adInfoBean);
            }
        }
        return list;
    }


    /**
     * Starts a video batch: it clears earlier results, builds a new tag from the video id, the
     * index and the current time, then asks for the video's ad positions.
     */
    void requestN7A2(String videoId, String mediaAssetsId, String categoryId, int videoIndex, int videoType) {
        resetData();
        requestTag = videoId + videoIndex + System.currentTimeMillis();
        // Captured here so each N7A3 callback can tell whether its batch is still the current
        // one, also when this N7A2 answer arrives after a later call has set its own tag.
        final String callTag = requestTag;
        N7A2GetAdInfoByVideoId n7AGetAdInfoByVideoId = new N7A2GetAdInfoByVideoId(videoId,
                mediaAssetsId, categoryId, videoType, videoIndex);
        n7AGetAdInfoByVideoId.setOnRequestAdapter(new CacheRequestAdapter<N7A2GetAdInfoByVideoId.Response>() {
            @Override
            public void onDeliverSuccess(N7A2GetAdInfoByVideoId.Response response, boolean isCache) {
                // Nothing happens when isDispatchedCache is set; otherwise a non-empty position
                // list starts the N7A3 stage, and a missing or empty one is reported as an error.
                if (!isDispatchedCache) {
                    if (response != null && response.data != null && response.data.size() != 0) {
                        // A null event list makes getAdInfoList build positions from the video
                        // data only, one per entry, so this list is never empty here.
                        ArrayList<AdPosInfoBean> adPosList = AdHelper.getAdInfoList(response.data, null);
                        requestN7A3(adPosList, videoId, videoIndex, callTag);
                    } else {
                        if (listener != null) {
                            listener.getAdPosInfoError();
                        }
                    }
                }
            }

            @Override
            public void onDeliverError(Exception e, boolean isDispatchedCache) {
                if (listener != null && !isDispatchedCache) {
                    listener.getAdPosInfoError();
                }
            }

            @Override
            public long getValidTime() {
                // The N7A3 requests return the same validity value.
                return 86400000L;
            }
        });
        n7AGetAdInfoByVideoId.setDataParser(new N7A2GetAdInfoByVideoId.N7A2Parser());
        APIManager.getInstance().execute(n7AGetAdInfoByVideoId);
    }


    /**
     * Sends one request per position. Each reply, success or failure, reaches addNewAd only while
     * requestTag still equals callTag, so replies from a batch that resetData or a later
     * requestN7A2 has replaced are dropped.
     */
    void requestN7A3(final ArrayList<AdPosInfoBean> adPosList, String videoId, int videoIndex, final String callTag) {
        for (final AdPosInfoBean info : adPosList) {
            N7A3GetAdInfoByAdPos n7AGetAdInfoByAdPos = new N7A3GetAdInfoByAdPos(info.id);
            n7AGetAdInfoByAdPos.setOnRequestAdapter(new CacheRequestAdapter<N7A3GetAdInfoByAdPos.Response>() {
                @Override
                public void onDeliverSuccess(N7A3GetAdInfoByAdPos.Response response, boolean isCache) {
                    if (!isDispatchedCache) {
                        if (requestTag.equals(callTag)) {
                            // Passes the whole position list so addNewAd can tell when every
                            // position has answered and sort the results in position order.
                            addNewAd(adPosList, info, response.ad_info);
                        }

                    }
                }

                @Override
                public void onDeliverError(Exception e, boolean isDispatchedCache) {
                    if (!isDispatchedCache) {
                        if (requestTag.equals(callTag)) {
                            // A failure still counts toward the batch, as a null placeholder, so
                            // the listener is still called once all positions have answered.
                            addNewAd(adPosList, null, null);
                        }
                    }
                }

                @Override
                public long getValidTime() {
                    return 86400000L;
                }
            });
            APIManager.getInstance().execute(n7AGetAdInfoByAdPos);
        }
    }

    /**
     * 通过 事件类型 请求需要投放的具体广告
     *
     * @param eventType
     */
    void requestN7A4(int eventType) {
        // Clearing the tag here also makes any N7A3 replies still outstanding from a video batch
        // get ignored.
        resetData();
        N7A4GetEventAdInfo n7AGetEventAdInfo = new N7A4GetEventAdInfo(eventType);
        n7AGetEventAdInfo.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N7A4GetEventAdInfo.Response>() {
            @Override
            public void onDeliverSuccess(N7A4GetEventAdInfo.Response response) {
                if (response != null && response.event_list != null && response.event_list.size() != 0) {
                    ArrayList<AdPosInfoBean> adPosList = AdHelper.getAdInfoList(null, response.event_list);
                    if (!adPosList.isEmpty()) {
                        // Only the first position from the event list is used; any others are not
                        // requested.
                        requestN7A6(adPosList.get(0));
                    } else if (listener != null) {
                        listener.getAdPosInfoError();
                    }
                } else {
                    if (listener != null) {
                        listener.getAdPosInfoError();
                    }
                }
            }

            @Override
            public void onDeliverError(Exception e) {
                if (listener != null) {
                    listener.getAdPosInfoError();
                }
            }
        });
        n7AGetEventAdInfo.setDataParser(new N7A4GetEventAdInfo.N7A4Parser());
        n7AGetEventAdInfo.setTimeOut(2);
        APIManager.getInstance().execute(n7AGetEventAdInfo);
    }


    /***  N7A6  ***/

    public void requestN7A6(final AdPosInfoBean adPosInfoBean) {
        // Asks for every ad under one position. The result goes straight to the listener and never
        // touches the shared list, addCount or requestTag.
        N7A6GetAllAdInfoByAdPos
                n7A6GetAllAdInfoByAdPos = new N7A6GetAllAdInfoByAdPos(adPosInfoBean.id);
        n7A6GetAllAdInfoByAdPos.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N7A6GetAllAdInfoByAdPos.Response>() {
            @Override
            public void onDeliverSuccess(N7A6GetAllAdInfoByAdPos.Response response) {
                // A local list that hides the static field of the same name.
                ArrayList<AdInfoBean> adInfoBeanList = new ArrayList<>();
                // With no ad list in the reply the listener still gets getAdInfoSuccess, with an
                // empty list, not an error.
                if(response.l != null && response.l.il != null) {
                    for (N7A6GetAllAdInfoByAdPos.IL adInfo : response.l.il) {
                        // 过滤出 image和gif
                        if( adInfo != null && ("image".equalsIgnoreCase(adInfo.content_type) || "gif".equalsIgnoreCase(adInfo.content_type))) {
                            // One bean per content entry, each typed SPLASH, Image and STATIC,
                            // starting at 0 and lasting the position's alive time. content_id is
                            // overwritten with the parent ad's id before it is copied into the
                            // bean.
                            for (N7A6GetAllAdInfoByAdPos.Content content : adInfo.content_list) {
                                if(content != null && adPosInfoBean != null) {
                                    content.content_id = adInfo.id;
                                    adInfoBeanList.add(new AdInfoBean(AdType.SPLASH, AdViewType.Image, 0, adPosInfoBean.aLiveTime, content.data, "", adInfo.name, adPosInfoBean.id, 1, 0, 0, content.link, content.content_id, AdInfoBean.Type.STATIC));
                                }
                            }
                        }
                    }
                }
                if (listener != null) {
                    listener.getAdInfoSuccess(adInfoBeanList);
                }
            }

            @Override
            public void onDeliverError(Exception e) {
                if (listener != null) {
                    listener.getAdPosInfoError();
                }
            }
        });
        APIManager.getInstance().execute(n7A6GetAllAdInfoByAdPos);
    }


    /***  N7A7  ***/

    public void requestN7A7(String posId, String contentId) {
        // Reports one count for a position and content id; a success does nothing and a failure
        // only prints the stack trace.
        N7A7ReportAdCount n7A7ReportAdCount = new N7A7ReportAdCount(posId, contentId);
        n7A7ReportAdCount.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N7A7ReportAdCount.Response>() {
            @Override
            public void onDeliverSuccess(N7A7ReportAdCount.Response response) {

            }

            @Override
            public void onDeliverError(Exception e) {
                e.printStackTrace();
            }
        });
        APIManager.getInstance().execute(n7A7ReportAdCount);
    }

    /**
     * Synchronized so that concurrent N7A3 replies update addCount and the shared list one at a
     * time. Each call counts one reply; when addCount reaches the number of positions, the list is
     * sorted into position order with nulls removed and sent to the listener.
     */
    private synchronized void addNewAd(ArrayList<AdPosInfoBean> data, AdPosInfoBean adPosInfoBean, N7A3GetAdInfoByAdPos.AdInfo adInfo) {
        if (addCount++ <= data.size()) {
            // A position with an alive time of 0 or less adds nothing, not even a placeholder; a
            // failed reply adds a null, which sortAndClearEmpty removes later.
            if (adPosInfoBean != null && adInfo != null) {
                if (adPosInfoBean.aLiveTime > 0) {
                    addAdToAdList(adPosInfoBean, adInfo);
                }
            } else {
                adInfoBeanList.add(null);
            }
            // Example: with three positions, the third reply brings addCount to 3 and the batch is
            // reported.
            if (addCount >= data.size()) {
                // Beans are matched to positions by name, and getAdInfoList sets each position's
                // name to its id.
                adInfoBeanList = AdHelper.sortAndClearEmpty(adInfoBeanList, data);
                if (listener != null) {
                    listener.getAdInfoSuccess(adInfoBeanList);
                }
            }
        }
    }

    /**
     * 对广告进行转换
     * @param adPosInfoBean
     * @param adInfo
     */
    private void addAdToAdList(AdPosInfoBean adPosInfoBean, N7A3GetAdInfoByAdPos.AdInfo adInfo) {
        // Uses the first non-empty kind among videos, images, animates and texts; an ad with none
        // adds nothing and its position is not put in the map.
        List<N7A3GetAdInfoByAdPos.AdUrl> list = AdHelper.getAdInfoContent(adInfo);
        if (list.size() > 0) {
            adPosInfoBeanHashMap.put(adPosInfoBean.id, adPosInfoBean);
            AdViewType type = AdHelper.getAdViewType(adInfo);
            String action = AdHelper.getAdInfoAction(adInfo);
            int interval = AdHelper.getAdInfoInterVal(adInfo);
            AdType adType = AdHelper.getAdTypeFromAdPosInfo(adPosInfoBean);

            // Because && binds tighter than ||, the ad is static when its action is "static", or
            // when it has no interval and is not video. A video with interval 0 and any other
            // action goes to the slide branch.
            if ("static".equals(action) || interval == 0 && type != AdViewType.Video) { // 静态广告
                AdInfoBean.Type _type = AdInfoBean.Type.STATIC;
                N7A3GetAdInfoByAdPos.AdUrl adUrl = list.get(0); // 取静态广告的第一张
                // One bean covers the whole position: it takes its begin time and alive time from
                // the position, with a length of 1 and index 0.
                AdInfoBean bean = new AdInfoBean(adType, type, adPosInfoBean.beginTime, adPosInfoBean.aLiveTime, adUrl.url
                        , adUrl.video_id, adPosInfoBean.name, adPosInfoBean.id, 1, 0, adPosInfoBean.aLiveTime, adUrl.link, adInfo.id, _type);
                adInfoBeanList.add(bean);
            } else {    // 动态广告
                AdInfoBean.Type _type = AdInfoBean.Type.SLIDE;
                int everyAdTime = Math.min(interval, adPosInfoBean.aLiveTime); // 取轮播间隔与广告位时长中较小者
                if (everyAdTime == 0 && type == AdViewType.Video) {
                    // A video with no interval splits the position time evenly, e.g. 30 over three
                    // videos gives 10 each.
                    // At least 1 s, when there are more videos than seconds.
                    everyAdTime = Math.max(1, adPosInfoBean.aLiveTime / list.size());
                }
                int adPlayTimes ;
                // Rounds the number of slots up, e.g. an alive time of 25 with an interval of 10
                // gives 3 slots.
                if (adPosInfoBean.aLiveTime % everyAdTime == 0) {
                    adPlayTimes = adPosInfoBean.aLiveTime / everyAdTime;
                } else {
                    adPlayTimes = adPosInfoBean.aLiveTime / everyAdTime + 1;
                }
                // 按播放次数重新生成轮播列表
                List<N7A3GetAdInfoByAdPos.AdUrl> reList = new ArrayList<>(adPlayTimes);
                for (int i = 0; i < adPlayTimes; i++) {
                    // Cycles through the content, e.g. 3 slots over 2 items use items 0, 1, 0.
                    reList.add(list.get(i % list.size()));
                }
                // 每次轮播生成一条广告 最后一条补足剩余时长
                AdInfoBean bean;
                for (int i = 0; i < reList.size(); i++) {
                    N7A3GetAdInfoByAdPos.AdUrl adUrl = reList.get(i);
                    // Each slot starts everyAdTime after the one before it, counted from the
                    // position's begin time.
                    bean = new AdInfoBean(adType, type, adPosInfoBean.beginTime + everyAdTime * i, everyAdTime, adUrl.url, adUrl.video_id, adPosInfoBean.name, adPosInfoBean.id, reList.size(), i, adPosInfoBean.aLiveTime, adUrl.link, adInfo.id, _type);
                    if (i == reList.size() - 1) {
                        // The last slot gets whatever time is left, e.g. 25 − 10·2 = 5, so the
                        // slot times add up to the position's alive time.
                        bean.aLiveTime = adPosInfoBean.aLiveTime - everyAdTime * i;
                    }
                    adInfoBeanList.add(bean);
                }
            }
        }
    }


    /**
     * Also clears requestTag, so no outstanding N7A3 callback is accepted.
     */
    private void resetData() {
        addCount = 0;
        // Clears the static list in place, so a reference obtained from getAllAdInfoBeanList is
        // emptied too.
        adInfoBeanList.clear();
        adPosInfoBeanHashMap.clear();
        requestTag = "";
    }


    /**
     * Cancels requests under TAG and drops the listener; callbacks that still arrive can change
     * the list and addCount but notify no one.
     */
    synchronized void cancelAll() {
        APIManager.getInstance().cancel(TAG);
        listener = null;
    }

}

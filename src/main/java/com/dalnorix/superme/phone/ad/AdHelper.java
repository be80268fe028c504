/*
 * Static helpers that turn server replies into AdPosInfoBean lists and pick content, view type,
 * action and interval from an N7A3 ad. They also search, sort and total lists of AdInfoBean. The
 * four content pickers check kinds in the same order, videos, then images, then animates, then
 * texts, so for one ad they agree on which list is used. The position searches match on posId and
 * isCanPlay and return -1 when nothing matches.
 */
package com.dalnorix.superme.phone.ad;

import com.dalnorix.superme.phone.net.bean.N7A2GetAdInfoByVideoId;
import com.dalnorix.superme.phone.net.bean.N7A3GetAdInfoByAdPos;
import com.dalnorix.superme.phone.net.bean.N7A4GetEventAdInfo;

import java.util.ArrayList;
import java.util.List;

import org.obdezo.agility.util.BaseUtils;

class AdHelper {

    /**
     * 判断是否产生了某种策略的广告
     */
    public static boolean haveAd(List<AdInfoBean> allAdList, AdType adType) {
        // A null or empty list gives false; null entries are skipped.
        if (allAdList == null || allAdList.size() <= 0) {
            return false;
        }
        for (AdInfoBean bean : allAdList) {
            if (bean != null) {
                if (bean.adType == adType) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as haveAd, but it checks viewType.
     */
    public static boolean haveAdForAdViewType(List<AdInfoBean> list, AdViewType type) {
        if (list == null || list.size() <= 0) {
            return false;
        }
        for (AdInfoBean adInfoBean : list) {
            if (adInfoBean != null) {
                if (adInfoBean.viewType == type) {
                    return true;
                }
            }
        }
        return false;
    }

    public static int getCanPlayPosition(List<AdInfoBean> adInfoBeanList, String posId) {
        // Returns the first playable index for posId; a null entry or a null posId in the list
        // throws NullPointerException.
        for (int i = 0; i < adInfoBeanList.size(); i++) {
            AdInfoBean bean = adInfoBeanList.get(i);
            if (bean.posId.equals(posId) && bean.isCanPlay) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取相同posId的可用Ad的位置 从excludePosition之后开始查找 到末尾后再从头查找
     */
    public static int getCanPlayPosition(List<AdInfoBean> adInfoBeanList, String posId, int excludePosition) {
        // Searches after excludePosition to the end, then wraps to the start up to and including
        // excludePosition, so the excluded index is returned when it is the only match. Example:
        // with size 5 and exclude 3, it checks 4, then 0, 1, 2, 3. An excludePosition at or past
        // the end gives -1.
        if (excludePosition < adInfoBeanList.size()) {
            for (int i = excludePosition + 1; i < adInfoBeanList.size(); i++) {
                AdInfoBean bean = adInfoBeanList.get(i);
                if (bean.posId.equals(posId) && bean.isCanPlay) {
                    return i;
                }
            }
            for (int i = 0; i < excludePosition + 1; i++) {
                AdInfoBean bean = adInfoBeanList.get(i);
                if (bean.posId.equals(posId) && bean.isCanPlay) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 获取这个广告的轮播在原 AdList中的最后一个位置
     * @param adInfoBeanList
     * @param posId
     * @return
     */
    public static int getLastPositionAtPos(List<AdInfoBean> adInfoBeanList, String posId) {
        // Keeps the last index that matches, or -1 if none does.
        int position = -1;
        for (int i = 0; i < adInfoBeanList.size(); i++) {
            AdInfoBean bean = adInfoBeanList.get(i);
            if (bean.posId.equals(posId)) {
                position = i;
            }
        }
        return position;
    }



    /**
     * 按照请求广告位的顺序 对返回的广告信息 进行排序 空的广告不做保存
     */
    public static ArrayList<AdInfoBean> sortAndClearEmpty(List<AdInfoBean> allAdList, List<AdPosInfoBean> data) {
        // Orders beans by the order of positions in data, matching position name to bean name.
        // Nulls, beans whose name matches no position, and beans equal to one already taken are
        // dropped. Cost is positions × beans.
        ArrayList<AdInfoBean> sortedList = new ArrayList<>();
        for (AdPosInfoBean adPosInfo : data) {
            for (AdInfoBean bean : allAdList) {
                if (bean != null && adPosInfo.name.equals(bean.name) && !sortedList.contains(bean)) {
                    sortedList.add(bean);
                }
            }
        }
        return sortedList;
    }

    public static ArrayList<AdPosInfoBean> getAdInfoList(
            ArrayList<N7A2GetAdInfoByVideoId.AdPosInfo> adPosInfos,
            ArrayList<N7A4GetEventAdInfo.Response.EventObject> eventObjects) {
        // Either source may be null; when both are given, the video positions come first. Name and
        // id are both set to the server's position id.
        ArrayList<AdPosInfoBean> adPosInfoList = new ArrayList<>();
        if(adPosInfos != null) {
            for (N7A2GetAdInfoByVideoId.AdPosInfo adPosInfo : adPosInfos) {
                adPosInfoList.add(new AdPosInfoBean(adPosInfo.id, adPosInfo.id, adPosInfo.event, adPosInfo.begin_time, adPosInfo.alive_time));
            }
        }
        if(eventObjects != null) {
            for (N7A4GetEventAdInfo.Response.EventObject event : eventObjects) {
                if(event != null) {
                    // Event positions get the fixed values "splash" and "0", and their alive time
                    // is turned into a string.
                    adPosInfoList.add(new AdPosInfoBean(event.nns_ad_position_id, event.nns_ad_position_id, "splash", "0", event.nns_alive_time + ""));
                }
            }
        }
        return adPosInfoList;
    }

    public static AdType getAdTypeFromAdPosInfo(AdPosInfoBean info) {
        // Matches case-insensitively; any other value becomes END, and a null adType throws.
        AdType adType ;
        if (info.adType.equalsIgnoreCase("PRELOAD")) {
            adType = AdType.PRELOAD;
        } else if (info.adType.equalsIgnoreCase("PAUSE")) {
            adType = AdType.PAUSE;
        } else if (info.adType.equalsIgnoreCase("OVERFLOW")) {
            adType = AdType.OVERFLOW;
        } else if (info.adType.equalsIgnoreCase("SPLASH")) {
            adType = AdType.SPLASH;
        } else if (info.adType.equalsIgnoreCase("INSERT")) {
            adType = AdType.INSERT;
        } else {
            adType = AdType.END;
        }
        return adType;
    }

    public static List<N7A3GetAdInfoByAdPos.AdUrl> getAdInfoContent(N7A3GetAdInfoByAdPos.AdInfo adInfo) {
        // Returns the server's own list or a new empty list; video_list, image_list, animate_list
        // and text_list must all be non-null.
        return adInfo.video_list.videos != null && adInfo.video_list.videos.size() > 0 ?
                adInfo.video_list.videos :
                adInfo.image_list.images != null && adInfo.image_list.images.size() > 0 ?
                        adInfo.image_list.images :
                        adInfo.animate_list.animates != null && adInfo.animate_list.animates.size() > 0 ?
                                adInfo.animate_list.animates :
                                adInfo.text_list.texts != null && adInfo.text_list.texts.size() > 0 ?
                                        adInfo.text_list.texts : new ArrayList<N7A3GetAdInfoByAdPos.AdUrl>();
    }

    public static AdViewType getAdViewType(N7A3GetAdInfoByAdPos.AdInfo adInfo) {
        return adInfo.video_list.videos != null && adInfo.video_list.videos.size() > 0 ?
                AdViewType.Video :
                adInfo.image_list.images != null && adInfo.image_list.images.size() > 0 ?
                        AdViewType.Image :
                        adInfo.animate_list.animates != null && adInfo.animate_list.animates.size() > 0 ?
                                AdViewType.Gif :
                                adInfo.text_list.texts != null && adInfo.text_list.texts.size() > 0 ?
                                        AdViewType.Text : AdViewType.NONE;
    }

    public static String getAdInfoAction(N7A3GetAdInfoByAdPos.AdInfo adInfo) {
        // Falls back to "static" when the ad has no content of any kind.
        return adInfo.video_list.videos != null && adInfo.video_list.videos.size() > 0 ?
                adInfo.video_list.action :
                adInfo.image_list.images != null && adInfo.image_list.images.size() > 0 ?
                        adInfo.image_list.action :
                        adInfo.animate_list.animates != null && adInfo.animate_list.animates.size() > 0 ?
                                adInfo.animate_list.action :
                                adInfo.text_list.texts != null && adInfo.text_list.texts.size() > 0 ?
                                        adInfo.text_list.action : "static";
    }

    public static int getAdInfoInterVal(N7A3GetAdInfoByAdPos.AdInfo adInfo) {
        // Parses the chosen kind's interval with 0 as the default for BaseUtils.string2Int; it
        // stays 0 when the ad has no content.
        int i = 0;
        if (adInfo.video_list.videos != null && adInfo.video_list.videos.size() > 0) {
            i = BaseUtils.string2Int(adInfo.video_list.interval, 0);
        } else if (adInfo.image_list.images != null && adInfo.image_list.images.size() > 0) {
            i = BaseUtils.string2Int(adInfo.image_list.interval, 0);
        } else if (adInfo.animate_list.animates != null && adInfo.animate_list.animates.size() > 0) {
            i = BaseUtils.string2Int(adInfo.animate_list.interval, 0);
        } else if (adInfo.text_list.texts != null && adInfo.text_list.texts.size() > 0) {
            i = BaseUtils.string2Int(adInfo.text_list.interval, 0);
        }
        return i;
    }


    public static int getTotalTime(List<AdInfoBean> list) {
        // Sums alive times and skips null entries.
        int totalTime = 0;
        for (AdInfoBean adInfo : list) {
            if (adInfo != null) {
                totalTime += adInfo.aLiveTime;
            }
        }
        return totalTime;
    }
}

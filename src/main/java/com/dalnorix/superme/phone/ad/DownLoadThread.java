/*
 * Downloads each ad's file through Glide, one after another on this worker thread. Once every
 * entry has an outcome, it caches the surviving results under one key, and the static readers then
 * fetch an entry or the count from that cache. Each input index yields exactly one SplashAdInfo,
 * so the cached list keeps input order with the failed downloads removed. Nothing is cached for an
 * empty input list.
 */
package com.dalnorix.superme.phone.ad;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.dalnorix.superme.phone.App;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.obdezo.agility.cache.DataCacheManager;
import org.obdezo.agility.util2.service.LogUtils;

public class DownLoadThread extends Thread implements Serializable {
    private ArrayList<AdInfoBean> adInfoBeanArrayList;
    public static final String SPLASH_AD_CONTENT_ALL_LIST_KEY = "all_ad_content_list";
    /**
     * Filled in input order with one entry per index, then replaced by sortList's filtered copy
     * before caching.
     */
    private ArrayList<SplashAdInfo> splashAdInfoList = new ArrayList<>();

    public DownLoadThread(ArrayList<AdInfoBean> adInfoBeanArrayList) {
        this.adInfoBeanArrayList = adInfoBeanArrayList;
    }

    @Override
    public void run() {
        LogUtils.d("APIM", "开始下载");
        for (int i = 0; i < adInfoBeanArrayList.size(); i++) {
            File file = null;
            try {
                // get() blocks until the file is on disk, which is why this runs on its own
                // thread; on any failure file stays null.
                file = Glide.with(App.instance).load(adInfoBeanArrayList.get(i).url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {//处理完成/失败的问题
                LogUtils.d("APIM", "下载结束：" + adInfoBeanArrayList.get(i).url);
                if (file != null) {//成功
                    SplashAdInfo splashAdInfo = new SplashAdInfo(i, file.getAbsolutePath(), adInfoBeanArrayList.get(i).aLiveTime, adInfoBeanArrayList.get(i));
                    splashAdInfoList.add(splashAdInfo);
                } else {
                    // Failures still take a place so the size check below can reach the input
                    // size; the null bean marks them for removal in sortList.
                    splashAdInfoList.add(new SplashAdInfo(i, "", 0, null));
                }
                // True only after the last index, so the cache is written once per run.
                if (splashAdInfoList.size() >= adInfoBeanArrayList.size()) {
                    //剔除失败的结果后缓存
                    sortList();
                    DataCacheManager.getInstance(App.instance).setObject(SPLASH_AD_CONTENT_ALL_LIST_KEY, splashAdInfoList);
                }
            }
        }
    }

    /**
     * 根据位置获取某个广告的所有信息
     */
    public static SplashAdInfo getSplashAd(int position) {
        // The position indexes the filtered cached list, so it counts only successful downloads;
        // e.g. if ad 0 failed, position 0 returns the second input ad. An out-of-range position or
        // an unreadable cached value gives null.
        Object object = DataCacheManager.getInstance(App.instance).getObject(SPLASH_AD_CONTENT_ALL_LIST_KEY);
        if (object != null) {
            try {
                ArrayList<SplashAdInfo> splashList = (ArrayList<SplashAdInfo>) object;
                if (splashList.size() > position) {
                    return splashList.get(position);
                }
            } catch (Exception e) {
            }

        }

        return null;
    }

    /**
     * 获得所有开机广告的数量
     */
    public static int getSplashAdSize() {
        // 0 when nothing is cached or the cached value cannot be read as a list.
        Object object = DataCacheManager.getInstance(App.instance).getObject(SPLASH_AD_CONTENT_ALL_LIST_KEY);
        if (object != null) {
            try {
                ArrayList<SplashAdInfo> splashList = (ArrayList<SplashAdInfo>) object;
                return splashList.size();
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * The first pass keeps entries whose position equals their index, which holds for every entry
     * because run adds exactly one per index; the second pass walks backward so each removal
     * leaves the unvisited items in place.
     */
    private void sortList() {
        ArrayList<SplashAdInfo> sortedList = new ArrayList<>();
        //按照位置添加进去
        for (int i = 0; i < splashAdInfoList.size(); i++) {
            SplashAdInfo splashAdInfo = splashAdInfoList.get(i);
            if (splashAdInfo.position == i) {
                sortedList.add(splashAdInfo);
            }
        }
        //剔除没有数据的项， 比如：最开头的广告出错了
        for (int i = sortedList.size() - 1; i >= 0; i--) {
            SplashAdInfo splashAdInfo = sortedList.get(i);
            if (splashAdInfo.adInfoBean == null) {
                sortedList.remove(splashAdInfo);
            }
        }
        this.splashAdInfoList = sortedList;
    }

    /**
     * time is the bean's aLiveTime, or 0 for a failed download, whose localPath is empty and bean
     * null.
     */
    static class SplashAdInfo implements Serializable {
        int position;
        String localPath;
        int time;
        AdInfoBean adInfoBean;

        public SplashAdInfo(int position, String localPath, int time, AdInfoBean adInfoBean) {
            this.position = position;
            this.localPath = localPath;
            this.time = time;
            this.adInfoBean = adInfoBean;
        }
    }
}

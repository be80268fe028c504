/*
 * Serializable value for one shown ad slot: its strategy and view type, when it starts and how
 * long it shows, what to load and link to, and where the slot sits within a rotating position.
 * AdApiHelper builds one bean per static ad, or one per slot in a slide rotation.
 */
package com.dalnorix.superme.phone.ad;

import java.io.Serializable;

public class AdInfoBean implements Serializable {

    /**
     * N7A3GetAdInfoByAdPos.AdUrl 的封装
     *
     */
    public AdInfoBean(AdType adType, AdViewType viewType, int beginTime, int aLiveTime, String url,
                      String videoId, String name, String posId, int posLength, int positionInPos
            , int posAliveTime, String linkUrl, String adId, Type type) {
        // Stores the arguments as given; isCanPlay is not a parameter and starts false.
        this.adType = adType;
        this.viewType = viewType;
        this.beginTime = beginTime;
        this.aLiveTime = aLiveTime;
        this.url = url;
        this.videoId = videoId;
        this.name = name;
        this.posId = posId;
        this.posLength = posLength;
        this.positionInPos = positionInPos;
        this.posAliveTime = posAliveTime;
        this.linkUrl = linkUrl;
        this.adId = adId;
        this.type = type;
    }

    /**
     * 广告的投放机制 静态图 或 动态轮播
     */
    public enum Type {
        STATIC,
        SLIDE;
    }

    // 广告的投放策略
    public AdType adType;
    // 广告的展现形式
    public AdViewType viewType;
    // 广告开始时间 相对于本地的开始时间
    public int beginTime;
    // 广告的播放时长
    public int aLiveTime;
    /**
     * 广告展示的url 例如 图片链接
     */
    public String url;
    // 广告的 视频ID 放置点播视频
    public String videoId;
    // 广告投放的名称
    public String name;
    // 广告的 位置ID
    public String posId;

    // 广告位中的轮播广告数量
    public int posLength;
    // 当前广告在广告位中的第几个轮播
    public int positionInPos;
    // 广告位的播放时长
    public int posAliveTime;
    // 广告的跳转链接
    public String linkUrl;
    // 广告的id
    public String adId;
    // 广告的投放机制 静态展示 或 轮播展现
    public Type type;

    /**
     * 是否能播放
     */
    public boolean isCanPlay;

    @Override
    public boolean equals(Object o) {
        // Compares every field except type, so a STATIC and a SLIDE bean with the same values
        // count as equal, and contains and sortAndClearEmpty treat them as duplicates.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AdInfoBean that = (AdInfoBean) o;

        if (beginTime != that.beginTime) return false;
        if (aLiveTime != that.aLiveTime) return false;
        if (posLength != that.posLength) return false;
        if (positionInPos != that.positionInPos) return false;
        if (posAliveTime != that.posAliveTime) return false;
        // isCanPlay takes part in equality and the hash, so changing it while the bean is in a
        // hash-based collection makes the bean hard to find.
        if (isCanPlay != that.isCanPlay) return false;
        if (adId != null ? !adId.equals(that.adId) : that.adId != null) return false;
        if (adType != that.adType) return false;
        if (viewType != that.viewType) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        if (videoId != null ? !videoId.equals(that.videoId) : that.videoId != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (posId != null ? !posId.equals(that.posId) : that.posId != null) return false;
        return linkUrl != null ? linkUrl.equals(that.linkUrl) : that.linkUrl == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal beans get equal hashes.
        int result = adId != null ? adId.hashCode() : 0;
        result = 31 * result + (adType != null ? adType.hashCode() : 0);
        result = 31 * result + (viewType != null ? viewType.hashCode() : 0);
        result = 31 * result + beginTime;
        result = 31 * result + aLiveTime;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (videoId != null ? videoId.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (posId != null ? posId.hashCode() : 0);
        result = 31 * result + posLength;
        result = 31 * result + positionInPos;
        result = 31 * result + posAliveTime;
        result = 31 * result + (isCanPlay ? 1 : 0);
        result = 31 * result + (linkUrl != null ? linkUrl.hashCode() : 0);
        return result;
    }
}

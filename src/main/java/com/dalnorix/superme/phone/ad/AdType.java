package com.dalnorix.superme.phone.ad;

/**
 * 广告类型
 */
public enum AdType {

    /**
     * 开屏广告
     */
    SPLASH,

    /**
     * 视频播放前广告
     */
    PRELOAD,

    /**
     * 暂停广告
     */
    PAUSE,

    /**
     * 插屏广告
     */
    INSERT,

    /**
     * 脚标广告（视频播放时广告）
     */
    OVERFLOW,

    /**
     * 片头结束后广告
     */
    END
}

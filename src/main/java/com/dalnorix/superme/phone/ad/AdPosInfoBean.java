/*
 * Holds one ad's id, name and ad type with its display start time and lifetime, parsing both times
 * from strings through BaseUtils.string2Int with 0 passed as the default.
 */
package com.dalnorix.superme.phone.ad;

import org.obdezo.agility.util.BaseUtils;

public class AdPosInfoBean {

    public String id;
    public String name;
    public String adType;//广告类型
    public int beginTime;//广告展示的开始时间
    public int aLiveTime;//广告存活时间

    public AdPosInfoBean(String id, String name, String adType, String beginTime, String aLiveTime) {
        this.id = id;
        this.name = name;
        this.adType = adType;
        this.beginTime = BaseUtils.string2Int(beginTime,0);
        this.aLiveTime = BaseUtils.string2Int(aLiveTime,0);

    }
}

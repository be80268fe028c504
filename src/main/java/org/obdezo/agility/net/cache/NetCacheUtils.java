package org.obdezo.agility.net.cache;

import android.content.Context;

import org.obdezo.agility.cache.DataCacheManager;

public final class NetCacheUtils {

    /**
     * The response cached under key, or null when there is none or it is older than validTime ms.
     */
    public static Object getCache(Context context, String key, Strategy strategy, long validTime) {
        Object object = DataCacheManager.getInstance(context).getObject(key);
        if (!(object instanceof CacheBean)) {
            return null;
        }
        CacheBean bean = (CacheBean) object;
        if (System.currentTimeMillis() - bean.time > validTime) {
            return null;
        }
        return bean.response;
    }
}

package org.obdezo.agility.net.cache;

import java.io.Serializable;

/**
 * A cached response with the time it was stored.
 */
public class CacheBean implements Serializable {

    final Object response;
    final long time;

    public CacheBean(Object response, long time) {
        this.response = response;
        this.time = time;
    }
}

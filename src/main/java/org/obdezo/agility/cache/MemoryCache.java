package org.obdezo.agility.cache;

import android.util.LruCache;

/**
 * Least recently used entries, up to maxSize bytes of their serialized form.
 */
public class MemoryCache {

    private final LruCache<String, ObjectEntity> cache;

    public MemoryCache(int maxSize) {
        cache = new LruCache<String, ObjectEntity>(maxSize) {
            @Override
            protected int sizeOf(String key, ObjectEntity value) {
                return Math.max(1, value.sizeOf());
            }
        };
    }

    public void setCache(String key, ObjectEntity entity) {
        if (entity != null) {
            cache.put(key, entity);
        }
    }

    public ObjectEntity getCache(String key) {
        return cache.get(key);
    }

    public void remove(String key) {
        cache.remove(key);
    }

    public void clear() {
        cache.evictAll();
    }

    public void release() {
        clear();
    }
}

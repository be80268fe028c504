package org.obdezo.agility.cache;

import android.util.LruCache;

/**
 * Least recently used entries, up to maxSize bytes of their serialized form as it was stored
 * (a cached object may change after it is stored).
 */
public class MemoryCache {

    private final LruCache<String, Sized> cache;

    public MemoryCache(int maxSize) {
        cache = new LruCache<String, Sized>(maxSize) {
            @Override
            protected int sizeOf(String key, Sized value) {
                return value.size;
            }
        };
    }

    public void setCache(String key, ObjectEntity entity) {
        if (entity != null) {
            cache.put(key, new Sized(entity));
        }
    }

    public ObjectEntity getCache(String key) {
        Sized sized = cache.get(key);
        return sized == null ? null : sized.entity;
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

    private static final class Sized {
        final ObjectEntity entity;
        final int size;

        Sized(ObjectEntity entity) {
            this.entity = entity;
            this.size = Math.max(1, entity.sizeOf());
        }
    }
}

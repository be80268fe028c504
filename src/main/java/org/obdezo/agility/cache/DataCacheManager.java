/*
 * Process-wide two-level cache for Serializable objects, with a memory tier in front of a disk
 * tier. Writes go to both tiers, and reads try memory first and copy a disk hit back into memory.
 * After release the shared instance is discarded, and the next getInstance builds a new one.
 */
package org.obdezo.agility.cache;

import android.content.Context;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.Serializable;

public final class DataCacheManager {

    private static final String PATH = "data";

    private static DataCacheManager instance = null;

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls build only
     * one.
     */
    public synchronized static DataCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new DataCacheManager(context);
        }
        return instance;
    }

    private DiskCache diskCache;
    private MemoryCache memoryCache;

    private DataCacheManager(Context context) {
        diskCache = new DiskCache(CacheUtils.getDiskCacheDir(context, PATH), 0, 134217728);
        memoryCache = new MemoryCache(CacheUtils.DEFAULT_MAX_MEMORY_CACHE);
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }

    public MemoryCache getMemoryCache() {
        return memoryCache;
    }

    /**
     * Both tiers are released and nulled, so any reference still held to the old instance turns
     * its public methods into no-ops.
     */
    public synchronized static void release() {
        if (instance != null) {
            if (instance.memoryCache != null) {
                instance.memoryCache.release();
                instance.memoryCache = null;
            }
            if (instance.diskCache != null) {
                instance.diskCache.release();
                instance.diskCache = null;
            }
        }
        instance = null;
    }

    public void setObject(String key, Serializable object) {
        if (!TextUtils.isEmpty(key) && memoryCache != null && diskCache != null) {
            // Every public method converts the key the same way, so set, get and remove address
            // the same entry.
            key = CacheUtils.convertKey(key);
            ObjectEntity<Serializable> objectEntity = new ObjectEntity<>();
            // Stores a copy made through serialization, so later changes to the caller's object do
            // not reach the cache; that copy is serialized again for the disk write.
            objectEntity.decodeFrom(object);
            memoryCache.setCache(key, objectEntity);
            diskCache.setCache(key, objectEntity.getInputStream());
        }
    }

    /**
     * Returns null for an empty key, after release, or when neither tier holds the key.
     */
    public Object getObject(String key) {
        Object object = null;
        if (!TextUtils.isEmpty(key) && memoryCache != null && diskCache != null) {
            key = CacheUtils.convertKey(key);
            ObjectEntity objectEntity = memoryCache.getCache(key);
            if (objectEntity != null) {
                object = objectEntity.get();
            } else {
                InputStream inputStream = diskCache.getCache(key);
                if (inputStream != null) {
                    ObjectEntity diskEntity = new ObjectEntity();
                    diskEntity.decodeFrom(inputStream);
                    // Promotes the disk hit so the next lookup for this key is served from memory.
                    memoryCache.setCache(key, diskEntity);
                    object = diskEntity.get();
                }
            }
        }
        return object;
    }

    public void remove(String key) {
        if (!TextUtils.isEmpty(key) && memoryCache != null && diskCache != null) {
            key = CacheUtils.convertKey(key);
            memoryCache.remove(key);
            diskCache.remove(key);
        }
    }

    public void clearAllCache() {
        if (memoryCache != null && diskCache != null) {
            memoryCache.clear();
            diskCache.delete();
            // Asks the JVM to collect the entries that were just dropped from memory.
            System.gc();
        }
    }

}

package org.obdezo.agility.cache;

import android.content.Context;

import java.io.File;
import java.security.MessageDigest;

public final class CacheUtils {

    /** An eighth of the heap, in bytes. */
    public static final int DEFAULT_MAX_MEMORY_CACHE = (int) (Runtime.getRuntime().maxMemory() / 8);

    public static File getDiskCacheDir(Context context, String name) {
        return new File(context.getCacheDir(), name);
    }

    /**
     * A key that is safe as a file name: the MD5 of the key in hex.
     */
    public static String convertKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return String.valueOf(key.hashCode());
        }
    }
}

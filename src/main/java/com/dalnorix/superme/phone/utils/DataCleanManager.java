/*
 * Measures and empties the app's internal and external cache directories. getCachesSize adds up
 * file lengths recursively through sizeOf and formats the total with formatSize.
 * cleanApplicationData walks the same two roots with deleteContents, which removes everything
 * below each root but keeps the roots themselves.
 */
package com.dalnorix.superme.phone.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * The size of the app's caches (internal and external, images included) and their clearing;
 * preferences and the signed-in user stay.
 */
public final class DataCleanManager {

    private DataCleanManager() {
    }

    public static String getCachesSize(Context context) {
        // getExternalCacheDir can return null when external storage is unavailable, and sizeOf
        // counts a null or missing directory as 0.
        long size = sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
        return formatSize(size);
    }

    public static void cleanApplicationData(Context context) {
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
    }

    private static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        // listFiles returns null for a plain file or an unreadable directory, and that ends the
        // recursion.
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Children are removed first because File.delete removes a directory only when it is
            // empty.
            deleteContents(child);
            child.delete();
        }
    }

    private static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double value = bytes;
        int unit = -1;
        // Divides by 1024 until the value drops below 1024 or the unit reaches GB. For example,
        // 1,572,864 bytes becomes 1536 and then 1.5, printed as "1.50MB". Inputs under 1024
        // returned earlier, so unit is at least 0 here.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }
}

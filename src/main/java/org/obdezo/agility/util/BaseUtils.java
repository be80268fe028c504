/*
 * Static helpers for adapters and text: lenient integer parsing, a child-view lookup cached in the
 * view's tag, and readable byte sizes.
 */
package org.obdezo.agility.util;

import android.util.SparseArray;
import android.view.View;

import java.util.Locale;

public final class BaseUtils {

    public static int string2Int(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Whitespace is trimmed first, so " 42 " gives 42; text such as "4x", or digits beyond
            // the int range, falls back to defaultValue.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The child with this id of an adapter's item view, found once and then kept in the view's tag.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T getViewByHolder(View convertView, int id) {
        // The cast assumes the tag is either unset or this SparseArray, so the view's tag must not
        // be used for anything else.
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            convertView.setTag(holder);
        }
        View child = holder.get(id);
        if (child == null) {
            child = convertView.findViewById(id);
            holder.put(id, child);
        }
        return (T) child;
    }

    /**
     * A byte count for people: 512B, 1.5KB, 2.0MB, 1.0GB.
     */
    public static String longSizeToStr(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // Example: 1536 divides once to 1.5 with unit 0, giving 1.5KB; the unit cap stops at TB,
        // so larger values print as many TB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }
}

/*
 * Converts dp to px, rounding by adding 0.5 before truncation.
 */
package org.obdezo.agility.util;

import android.content.Context;

public final class UIUtils {

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

/*
 * Forwards dp-to-px conversion to util's dip2px, keeping its rounding.
 */
package org.obdezo.agility.util2;

import android.content.Context;

public final class UIUtils {

    public static int dp2px(Context context, float dp) {
        return org.obdezo.agility.util.UIUtils.dip2px(context, dp);
    }
}

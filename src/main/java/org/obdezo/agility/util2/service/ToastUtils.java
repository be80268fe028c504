/*
 * Shows short toasts, either from text or from a string resource resolved through the context
 * first.
 */
package org.obdezo.agility.util2.service;

import android.content.Context;
import android.widget.Toast;

public final class ToastUtils {

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Builds SweetDialog instances from a message string, or from a string resource id that is first
 * resolved through the context.
 */
package com.dalnorix.superme.phone.utils;

import android.content.Context;

/**
 * Makes the progress dialogs shown while a request runs.
 */
public final class SimpleProgressDialog {

    private SimpleProgressDialog() {
    }

    public static SweetDialog create(Context context, String message) {
        return new SweetDialog(context, message);
    }

    public static SweetDialog create(Context context, int messageResId) {
        return new SweetDialog(context, context.getString(messageResId));
    }
}

/*
 * Adds nothing to DefaultPlayerAdapter, so every call behaves exactly as in the parent.
 */
package com.dalnorix.library.player.core;

import android.content.Context;

class SamsungPlayerAdapter extends DefaultPlayerAdapter {
    public SamsungPlayerAdapter(Context context) {
        super(context);
    }
}

package org.obdezo.agility.cache;

import android.graphics.Bitmap;

/**
 * Gets the bitmap of a url from ImageLoader, on the main thread; null when it could not be loaded.
 */
public interface BitmapReceiver {

    void onReceive(String url, Bitmap bitmap);

    final class Options {
        /** 1 for the full size, 2 for half and so on. */
        public int sampleSize = 1;
    }
}

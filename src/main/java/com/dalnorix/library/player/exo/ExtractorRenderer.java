package com.dalnorix.library.player.exo;

import android.content.Context;
import android.net.Uri;

/**
 * Progressive files such as mp4 and mp3.
 */
public class ExtractorRenderer extends UriRenderer {

    public ExtractorRenderer(Context context, String userAgent, Uri uri) {
        super(context, userAgent, uri);
    }
}

/*
 * A builder for an HLS playlist url, which it parses into the Uri its base keeps.
 */
package com.dalnorix.library.player.exo;

import android.content.Context;
import android.net.Uri;

/**
 * HLS (.m3u8) streams.
 */
public class HlsRenderer extends UriRenderer {

    public HlsRenderer(Context context, String userAgent, String url) {
        super(context, userAgent, Uri.parse(url));
    }
}

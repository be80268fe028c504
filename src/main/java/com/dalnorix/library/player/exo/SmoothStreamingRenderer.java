package com.dalnorix.library.player.exo;

import android.content.Context;
import android.net.Uri;

/**
 * Smooth Streaming manifests, with the callback that answers their DRM requests.
 */
public class SmoothStreamingRenderer extends UriRenderer {

    final SmoothStreamSource drmCallback;

    public SmoothStreamingRenderer(Context context, String userAgent, String url, SmoothStreamSource drmCallback) {
        super(context, userAgent, Uri.parse(url));
        this.drmCallback = drmCallback;
    }
}

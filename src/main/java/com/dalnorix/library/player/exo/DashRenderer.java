package com.dalnorix.library.player.exo;

import android.content.Context;
import android.net.Uri;

import com.dalnorix.library.player.exo.drm.MediaDrmCallback;

/**
 * DASH streams, with the callback that answers their DRM requests.
 */
public class DashRenderer extends UriRenderer {

    final MediaDrmCallback drmCallback;

    public DashRenderer(Context context, String userAgent, String url, MediaDrmCallback drmCallback) {
        super(context, userAgent, Uri.parse(url));
        this.drmCallback = drmCallback;
    }
}

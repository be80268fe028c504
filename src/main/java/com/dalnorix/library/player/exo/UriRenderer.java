/*
 * Holds the context, user agent and source uri given at construction and returns them unchanged to
 * ExoPlayerWrapper, which reads them in prepare and in its metrics. Null values are passed on as
 * they are.
 */
package com.dalnorix.library.player.exo;

import android.content.Context;
import android.net.Uri;

/**
 * A renderer builder that hands the player its source and user agent.
 */
abstract class UriRenderer implements ExoPlayerWrapper.RendererBuilder {

    private final Context context;
    private final String userAgent;
    private final Uri uri;

    UriRenderer(Context context, String userAgent, Uri uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public Uri getUri() {
        return uri;
    }
}

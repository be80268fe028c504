package com.dalnorix.library.player.core;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The id of the video a url plays: its video_id parameter, or its last path segment without the
 * extension; null when there is none.
 */
final class VideoIdExtractor {

    static String extractVideoId(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String id = uri.isHierarchical() ? uri.getQueryParameter("video_id") : null;
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        String segment = uri.getLastPathSegment();
        if (TextUtils.isEmpty(segment)) {
            return null;
        }
        int dot = segment.lastIndexOf('.');
        return dot > 0 ? segment.substring(0, dot) : segment;
    }
}

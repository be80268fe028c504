/*
 * Picks the media address to play from an authorisation answer, taking url_backup when url is null
 * or empty, and wraps the chosen address as a parsed Uri.
 */
package com.dalnorix.superme.phone.play.bean;

import android.net.Uri;
import android.text.TextUtils;

import com.dalnorix.superme.phone.net.bean.N51A8ApplyPlay;

/**
 * The address to play from an authorisation answer.
 */
public class VideoUri {

    public Uri uri;

    /**
     * null when the answer has no media url
     */
    public static VideoUri formatVideoUri(N51A8ApplyPlay.Response response) {
        if (response == null || response.video == null || response.video.index == null
                || response.video.index.media == null) {
            return null;
        }
        N51A8ApplyPlay.Response.Media media = response.video.index.media;
        // Only the main media is tried, never media_other; when both of its addresses are empty
        // the result is null.
        String url = TextUtils.isEmpty(media.url) ? media.url_backup : media.url;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        VideoUri videoUri = new VideoUri();
        videoUri.uri = Uri.parse(url);
        return videoUri;
    }
}

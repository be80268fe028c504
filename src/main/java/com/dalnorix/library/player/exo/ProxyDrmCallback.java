/*
 * Answers DRM key and provisioning requests by POSTing them through HttpUtil; key requests go to
 * the request's own URL, or, when that is empty, to a fixed proxy URL built from the id passed to
 * the constructor.
 */
package com.dalnorix.library.player.exo;

import android.annotation.TargetApi;
import android.media.MediaDrm;
import android.os.Build;
import android.text.TextUtils;

import com.dalnorix.library.player.exo.drm.MediaDrmCallback;
import com.dalnorix.library.player.exo.util.HttpUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class ProxyDrmCallback implements MediaDrmCallback {

    private final String baseUrl;

    public ProxyDrmCallback(String playbackParameters) {
        // String.valueOf turns a null id into the text "null" before URL-encoding, so the
        // constructor does not fail on null.
        this.baseUrl = "https://wv-staging-proxy.appspot.com/proxy?provider=YouTube&video_id=" + encodeParameter(String.valueOf(playbackParameters));
    }

    private static String encodeParameter(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this only turns the checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws IOException {
        String url = request.getDefaultUrl();
        if (TextUtils.isEmpty(url)) {
            url = baseUrl;
        }
        // The key request bytes form the POST body.
        return HttpUtil.post(url, request.getData(), null);
    }

    @Override
    public byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) throws IOException {
        // Provisioning sends no body: the request data, decoded with the platform default charset,
        // is appended to the default URL as the signedRequest query value.
        String url = request.getDefaultUrl() + "&signedRequest=" + new String(request.getData());
        return HttpUtil.post(url, null, null);
    }
}

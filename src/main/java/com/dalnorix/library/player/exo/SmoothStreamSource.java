/*
 * Sends DRM requests over HTTP to each request's own default url. A key request posts its bytes as
 * the body, while a provisioning request posts no body and carries its data in the url.
 */
package com.dalnorix.library.player.exo;

import android.annotation.TargetApi;
import android.media.MediaDrm;
import android.os.Build;

import com.dalnorix.library.player.exo.drm.MediaDrmCallback;
import com.dalnorix.library.player.exo.util.HttpUtil;

import java.util.UUID;

/**
 * DRM requests of a Smooth Streaming source, sent to the license server that each request names.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class SmoothStreamSource implements MediaDrmCallback {

    @Override
    public byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) throws Exception {
        // The data is decoded with the platform's default charset and appended after '&' without
        // URL encoding.
        return HttpUtil.post(request.getDefaultUrl() + "&signedRequest=" + new String(request.getData()), null, null);
    }

    @Override
    public byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws Exception {
        return HttpUtil.post(request.getDefaultUrl(), request.getData(), null);
    }
}

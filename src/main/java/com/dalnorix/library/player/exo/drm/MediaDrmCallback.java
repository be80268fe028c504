/*
 * The contract for sending a DRM session's requests to a server and returning its raw answer
 * bytes.
 */
package com.dalnorix.library.player.exo.drm;

import android.annotation.TargetApi;
import android.media.MediaDrm;
import android.os.Build;

import java.util.UUID;

/**
 * Answers a DRM scheme's provisioning and key requests.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public interface MediaDrmCallback {

    /**
     * uuid names the DRM scheme, and any failure is thrown to the caller.
     */
    byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request) throws Exception;

    byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request) throws Exception;
}

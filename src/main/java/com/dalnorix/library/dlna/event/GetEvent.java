/*
 * Builds the GET url of a control event. Each subclass fixes a path and its query parameters, and
 * getEventUrl joins them to one address of the box.
 */
package com.dalnorix.library.dlna.event;

import android.net.Uri;

import com.dalnorix.library.dlna.DeviceInfo;
import com.dalnorix.library.dlna.multicast.MultiCastServiceConfig;

import java.util.Map;

/**
 * An event sent as GET http://host[:CONTROL_PORT]/path?params; an address that gives its port
 * keeps it.
 */
abstract class GetEvent implements IMultiscreenEvent {

    private final String path;
    private final Map<String, String> params;

    GetEvent(String path, Map<String, String> params) {
        this.path = path;
        this.params = params;
    }

    @Override
    public String getEventUrl(String hostIP, DeviceInfo deviceInfo) {
        String authority = hostIP.contains(":") ? hostIP : hostIP + ":" + MultiCastServiceConfig.CONTROL_PORT;
        Uri.Builder builder = new Uri.Builder().scheme("http").encodedAuthority(authority).path(path);
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Uri.Builder encodes each key and value, so text with spaces or '&' arrives intact.
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }
}

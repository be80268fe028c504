/*
 * Sends multiscreen events to a device over HTTP and chooses which of its control addresses to
 * call. dispatchEvent prefers the cached defaultHostIP, then a device's only address. Otherwise it
 * probes the addresses in order on the pool and caches the first that answers; each of these paths
 * ends in fetchAsync from BaseEventDispatcher. The event object builds the final URL from the
 * chosen address.
 */
package com.dalnorix.library.dlna;

import android.text.TextUtils;

import com.dalnorix.library.dlna.event.IMultiscreenEvent;
import com.dalnorix.library.dlna.multicast.MultiCastServiceConfig;

import java.net.HttpURLConnection;
import java.net.URL;

class HttpEventDispatcher extends BaseEventDispatcher {
    protected final String normalizeUrl(String url){
        if (TextUtils.isEmpty(url))
            url = "http://";
        else if (!url.startsWith("http"))
            url = "http://" + url;

        return url;
    }
    protected final boolean isUrlReachable(String url){
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(MultiCastServiceConfig.PING_CONNECT_TIME_OUT);
            conn.setReadTimeout(MultiCastServiceConfig.PING_READ_TIME_OUT);
            conn.setRequestMethod("GET");

            conn.connect();
            // The status code is read but not checked: any HTTP response, even 404 or 500, counts
            // as reachable, and only an exception such as a timeout or refused connection returns
            // false.
            conn.getResponseCode();
        }catch (Exception ex) {
            return false;
        }finally {
            if (conn != null) conn.disconnect();
        }

        return true;
    }
    @Override
    public void dispatchEvent(final DeviceInfo deviceInfo, final IMultiscreenEvent multiscreenEvent, final OnDispatchListener callback) {
        if (deviceInfo == null || multiscreenEvent == null) {
            postError(callback, new IllegalStateException("MultiscreenEvent or deviceInfo error."));
            return;
        }

        // A cached host IP is used without probing; if it stops answering, the error comes back
        // from fetchAsync and the cached value stays.
        String hostIP = deviceInfo.getDefaultHostIP();
        if (!TextUtils.isEmpty(hostIP)) {
            fetchAsync(multiscreenEvent.getEventUrl(hostIP, deviceInfo), callback);
            return;
        }

        final String[] ctrlAddresses = deviceInfo.getCtrlAddresses();
        if (ctrlAddresses == null || ctrlAddresses.length == 0) {
            postError(callback, new IllegalStateException("DeviceInfo have no available ip address."));
        }else if (ctrlAddresses.length == 1) {
            fetchAsync(multiscreenEvent.getEventUrl(ctrlAddresses[0], deviceInfo), callback);
        }else {
            submitTask(new Runnable() {
                @Override
                public void run() {
                    // Probes run one after another, each bounded by the ping timeouts, so a list
                    // of dead addresses delays the final error by their sum.
                    for (String address : ctrlAddresses) {
                        String url = normalizeUrl(address);
                        if (isUrlReachable(url)) {
                            deviceInfo.setDefaultHostIP(address);
                            // The raw address, not the normalized URL, goes to getEventUrl, as in
                            // the single-address branch.
                            fetchAsync(multiscreenEvent.getEventUrl(address, deviceInfo), callback);
                            return;
                        }
                    }

                    postError(callback, new IllegalStateException("DeviceInfo have no available ip address."));
                }
            });
        }
    }
}

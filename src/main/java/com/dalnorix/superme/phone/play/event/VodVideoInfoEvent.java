/*
 * Pairs one video info record with a boolean flag chosen by the sender; both are fixed at
 * construction and exposed read-only through isRetry and getResponse.
 */
package com.dalnorix.superme.phone.play.event;

import com.dalnorix.superme.phone.net.bean.N39A24GetVideoInfo;

public class VodVideoInfoEvent {
    private boolean isRetry;
    private N39A24GetVideoInfo.Response.Info response;
    public VodVideoInfoEvent(boolean isRetry, N39A24GetVideoInfo.Response.Info response){
        this.isRetry = isRetry;
        this.response = response;
    }

    public boolean isRetry() {
        return isRetry;
    }

    public N39A24GetVideoInfo.Response.Info getResponse() {
        return response;
    }
}

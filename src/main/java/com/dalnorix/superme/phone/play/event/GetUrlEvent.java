/*
 * Wraps one N51A8ApplyPlay response, kept exactly as passed, null included, and returned by
 * getResponse.
 */
package com.dalnorix.superme.phone.play.event;

import com.dalnorix.superme.phone.net.bean.N51A8ApplyPlay;

public class GetUrlEvent {
    private N51A8ApplyPlay.Response response;

    public GetUrlEvent(N51A8ApplyPlay.Response response) {
        this.response = response;
    }

    public N51A8ApplyPlay.Response getResponse() {
        return response;
    }
}

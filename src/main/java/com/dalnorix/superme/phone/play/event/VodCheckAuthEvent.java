/*
 * Holds one N51A7CheckAuthByMedia response with the same shape as CheckAuthEvent, while the
 * separate type lets receivers tell the two apart.
 */
package com.dalnorix.superme.phone.play.event;

import com.dalnorix.superme.phone.net.bean.N51A7CheckAuthByMedia;

public class VodCheckAuthEvent {
    private N51A7CheckAuthByMedia.Response response;

    public VodCheckAuthEvent(N51A7CheckAuthByMedia.Response response) {
        this.response = response;
    }

    public N51A7CheckAuthByMedia.Response getResponse() {
        return response;
    }
}

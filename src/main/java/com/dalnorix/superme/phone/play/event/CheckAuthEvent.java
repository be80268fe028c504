/*
 * Wraps one N51A7CheckAuthByMedia response, stored as given, null included, and returned unchanged
 * by getResponse.
 */
package com.dalnorix.superme.phone.play.event;

import com.dalnorix.superme.phone.net.bean.N51A7CheckAuthByMedia;

public class CheckAuthEvent {
    private N51A7CheckAuthByMedia.Response response;
    public CheckAuthEvent(N51A7CheckAuthByMedia.Response response){
        this.response = response;
    }
    public N51A7CheckAuthByMedia.Response getResponse(){
        return response;
    }
}

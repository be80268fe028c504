/*
 * Carries one N39A12GetPlayBill response unchanged from the constructor to getResponse; a null
 * response stays null.
 */
package com.dalnorix.superme.phone.play.event;

import com.dalnorix.superme.phone.net.bean.N39A12GetPlayBill;

public class PlayBillRequestEvent {
    private N39A12GetPlayBill.Response response;
    public PlayBillRequestEvent(N39A12GetPlayBill.Response response){
        this.response = response;
    }

    public N39A12GetPlayBill.Response getResponse() {
        return response;
    }
}

/*
 * Carries one EpisodeList reference, stored and returned as is, without copying, so a null list
 * stays null.
 */
package com.dalnorix.superme.phone.play.event;

import com.dalnorix.superme.phone.play.bean.EpisodeList;

public class VodIndexListEvent {
    private EpisodeList response;
    public VodIndexListEvent(EpisodeList response){
        this.response = response;
    }

    public EpisodeList getResponse() {
        return response;
    }
}

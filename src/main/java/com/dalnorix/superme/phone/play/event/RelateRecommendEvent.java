/*
 * Carries a list of recommendation entries; the same ArrayList reference is stored and handed
 * back, so a change made by one receiver is seen by every holder.
 */
package com.dalnorix.superme.phone.play.event;

import com.dalnorix.superme.phone.net.bean.N39A32GetVideoRecomVideo;

import java.util.ArrayList;

public class RelateRecommendEvent {
    private ArrayList<N39A32GetVideoRecomVideo.Response.Il> response;

    public RelateRecommendEvent(ArrayList<N39A32GetVideoRecomVideo.Response.Il> response) {
        this.response = response;
    }

    public ArrayList<N39A32GetVideoRecomVideo.Response.Il> getResponse() {
        return response;
    }
}

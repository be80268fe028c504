/*
 * Request that adds a video either to the favourites or to the play history, chosen by the
 * function name passed to the constructor. The caller fills the public nns_ fields before sending,
 * and the reply uses the shared N40AVideoList shape.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;

import org.obdezo.agility.field.Ignore;

public final class N40AAddVideo extends APIParams<N40AVideoList> {
    @Ignore
    public static final String FUNC_COLLECT = "add_collect_v2";
    @Ignore
    public static final String FUNC_RECORD = "add_playlist_v2";

    public String nns_category_id;
    public String nns_media_asset_id;
    public String nns_video_id;
    public int nns_video_type;
    public int nns_video_index;
    public long nns_time_len = 0;
    public long nns_played_time_len = 0;
    public String nns_tstv_begin_time;
    public String nns_tstv_time_len;
    private String nns_func;

    public N40AAddVideo(String func) {
        nns_func = func;
    }

    @Override
    public String getApiName() {
        // The constant is the receiver of equals, so a null function does not throw. FUNC_COLLECT
        // gives n40_a_2, FUNC_RECORD gives n40_a_5, and any other value, null included, falls back
        // to n40_a.
        return FUNC_COLLECT.equals(nns_func) ? "n40_a_2" : FUNC_RECORD.equals(nns_func) ? "n40_a_5" : "n40_a";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }
}

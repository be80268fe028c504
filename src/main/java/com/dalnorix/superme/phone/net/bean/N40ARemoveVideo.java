/*
 * Request that deletes an entry from favourites or play history. The caller sets the public id
 * fields, and the function name picks the API name.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;

import org.obdezo.agility.field.Ignore;

public final class N40ARemoveVideo extends APIParams<N40AVideoList> {
    @Ignore
    public static final String FUNC_COLLECT = "delete_collect_v2";
    @Ignore
    public static final String FUNC_RECORD = "delete_playlist_v2";

    public String nns_collect_id;
    public String nns_playlist_id;
    private String nns_func;

    public N40ARemoveVideo(String func) {
        nns_func = func;
    }

    @Override
    public String getApiName() {
        // delete_collect_v2 gives n40_a_3 and delete_playlist_v2 gives n40_a_6. Anything else,
        // null included, gives n40_a.
        return FUNC_COLLECT.equals(nns_func) ? "n40_a_3" : FUNC_RECORD.equals(nns_func) ? "n40_a_6" : "n40_a";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }
}

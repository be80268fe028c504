/*
 * Request for the favourites list or the play history, selected by the function name passed in,
 * replying with the N40AVideoList item list.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;

import org.obdezo.agility.field.Ignore;

public final class N40AGetVideoList extends APIParams<N40AVideoList> {
    @Ignore
    public static final String FUNC_COLLECT = "get_collect_list_v2";
    @Ignore
    public static final String FUNC_RECORD = "get_playlist_v2";

    private String nns_func;

    public N40AGetVideoList(String func) {
        nns_func = func;
    }

    @Override
    public String getApiName() {
        // FUNC_COLLECT maps to n40_a_1 and FUNC_RECORD to n40_a_4. Any other string, or null,
        // yields n40_a without throwing.
        return FUNC_COLLECT.equals(nns_func) ? "n40_a_1" : FUNC_RECORD.equals(nns_func) ? "n40_a_4" : "n40_a";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }
}

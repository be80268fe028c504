/*
 * Describes a request that reports a delivery count for one ad content at one ad position, under
 * the same parent API as n7_a_6; the reply carries only a Result with state and reason.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;

import java.io.Serializable;

public class N7A7ReportAdCount extends APIParams<N7A7ReportAdCount.Response> {
    private String nns_func = "set_ad_policy_delivery_count";
    private String nns_ad_pos_id, nns_ad_content_id;

    /**
     * Both ids are stored as given, with no null check.
     */
    public N7A7ReportAdCount(String id, String contentId) {
        nns_ad_pos_id = id;
        nns_ad_content_id = contentId;
    }

    @Override
    public String getApiName() {
        return "n7_a_7";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Result implements Serializable {
        public String reason;
        public String state;
    }

    public static class Response implements Serializable {
        public Result result;
    }

}

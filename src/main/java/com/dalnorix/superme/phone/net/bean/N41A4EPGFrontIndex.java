/*
 * Parameterless request that asks for the client's ability version together with network and area
 * details: IP, area codes, provider and network type. It declares no constructor, so the default
 * one is used.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;

import java.io.Serializable;

public final class N41A4EPGFrontIndex extends APIParams<N41A4EPGFrontIndex.Response> {
    private String nns_func = "get_ability_version_by_initial";

    @Override
    public String getApiName() {
        return "n41_a_4";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }


    public static class Response implements Serializable {
        public Result result;
        public I i;

        public static class Result implements Serializable {
            public String state;
            public String reason;
        }

        /**
         * Every value, including the IP and the codes, is kept as a string exactly as sent.
         */
        public static class I implements Serializable {
            public String ip;
            public String area_code;
            public String service_provider_name;
            public String ability_version;
            public String network_type;
            public String service_provider_id;
            public String area_ext_code;
        }
    }
}

/*
 * Logout request for n215_a_3, sent with nns_func "scaaa_user_logout". User id and web token
 * default to empty strings and are set only through the two-argument constructor. Both
 * constructors give it the tag "N215ALoginOutInfo/scaaa_user_logout".
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;

import java.io.Serializable;

public class N215ALoginOutInfo extends APIParams<N215ALoginOutInfo.Response> {
    private String nns_func = "scaaa_user_logout";
    private String nns_user_id = "";
    private String nns_webtoken = "";
    private String nns_clt_data = "";

    public N215ALoginOutInfo(){
        // Field initializers run before the constructor body, so nns_func is already set when the
        // tag is built.
        setTag(N215ALoginOutInfo.class.getSimpleName() + "/" + nns_func);
    }

    /**
     * Null arguments replace the "" defaults with null.
     */
    public N215ALoginOutInfo(String nnsUserId, String nnsWebtoken){
        nns_user_id = nnsUserId;
        nns_webtoken = nnsWebtoken;
        setTag(N215ALoginOutInfo.class.getSimpleName() + "/" + nns_func);
    }

    @Override
    public String getApiName() {
		return "n215_a_3";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    /**
     * Same result and auth shape as the refresh-token reply, with a shorter user block.
     */
    public static class Response implements Serializable{
        public Result result;
        public Auth auth;
        public User user;

        public static class Result implements Serializable {
            public String state;
            public String sub_state;
            public String reason;
        }

        public static class Auth implements Serializable {
            public String web_token;
            public String valid_time;
            public String expires_in;
            public String refresh_time;
        }

        public static class User implements Serializable{
            public String id;
            public String name;
            public String rank;
            public String device_id;
        }
    }
}

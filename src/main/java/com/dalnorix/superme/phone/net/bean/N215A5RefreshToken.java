/*
 * Token refresh request sent with nns_func "scaaa_refresh_token".
 * BaseRequestController.refreshToken reads the reply: result.state "300000" means success, and
 * auth feeds AccountManager.updateToken. The user block supplies the membership level copied into
 * the current user.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;

import java.io.Serializable;

public class N215A5RefreshToken extends APIParams<N215A5RefreshToken.Response> {

    public String nns_func = "scaaa_refresh_token";
    /**
     * Left null unless the caller sets it.
     */
    public String nns_clt_data;

    @Override
    public String getApiName() {
		return "N215_A_5";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        return N1AMain.class;
    }

    public static class Response {

        public Result result;
        public Auth auth;
        public User user;

        public static class User implements Serializable {

            public String age;
            public String area_code;
            public String id;
            public String addr;
            public String rank;
            public String name;
            public String email;
            public String sex;
            public String telephone;
            public String occupation;
            public String attribution;

            /**
             * Parsed as an integer by refreshToken; a value above zero marks the user as VIP.
             */
            public String user_level;
            public String user_level_begin_time;
            public String user_level_end_time;
            public String user_growth_value;

            public String device_id;
            public String user_is_category;
            public String first_use_time;
            public String boss_top_box_id;
            public String headimgurl;

            public String user_from;
        }

        public static class Auth implements Serializable {
            /**
             * web_token, expires_in and refresh_time go to updateToken; refreshToken does not read
             * valid_time.
             */
            public String web_token;
            public String valid_time;
            public String expires_in;
            public String refresh_time;
        }

        public static class Result implements Serializable {
            /**
             * Compared with "300000"; any other value logs the user out.
             */
            public String state;
            public String sub_state;
            public String reason;
        }
    }

}

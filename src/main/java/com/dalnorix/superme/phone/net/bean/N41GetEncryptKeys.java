package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

public final class N41GetEncryptKeys extends APIParams<N41GetEncryptKeys.Response> {
    private String nns_func = "get_secret_keys";

    public N41GetEncryptKeys() {
        setBaseUrl("https://api.example/vds/EPGFrontIndex");
    }

    @Override
    public String getApiName() {
        return "n41_a_1";
    }

    @Override
    protected Class<? extends APIParams> getParentApi() {
        // Returns null, where most requests in this package return N1AMain.
        return null;
    }

    public static class Response implements Serializable {
        public Result result;
        public Secretkeys secret_keys;
        public ApiEncrypt api_encrypt;

        public static class Result implements Serializable {
            public int state;
            public String reason;
        }

        public static class Secretkeys implements Serializable {
            public ArrayList<L> l;
        }

        public static class L implements Serializable {
            public Il il;
            public String decode_type;
            public String valid_group;
        }

        public static class ApiEncrypt implements Serializable {
            public Il il;
        }

        public static class Il implements Serializable {
            public ArrayList<I> i;
        }

        public static class I implements Serializable {
            public String request_encrypt_key;
            public String request_encrypt_mode;
            public String response_encrypt_key;
            public String response_encrypt_mode;
            public String sign;
        }
    }
}

// Stand-in for Twitter's sign-in (see identity/TwitterAuthClient): the signed-in user's token.
package com.twitter.sdk.android.core;

public class TwitterSession {

    private final String token;
    private final String secret;

    public TwitterSession(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }
}

// Stand-in for Twitter's sign-in (see identity/TwitterAuthClient).
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {

    public TwitterException(String message) {
        super(message);
    }
}

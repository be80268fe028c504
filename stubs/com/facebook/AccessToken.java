// Stand-in for the Facebook SDK (see FacebookSdk): a token made on this machine.
package com.facebook;

import java.util.UUID;

public final class AccessToken {

    private final String token;

    public AccessToken() {
        token = "fb-" + UUID.randomUUID();
    }

    public String getToken() {
        return token;
    }
}

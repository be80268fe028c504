// Stand-in for the Facebook SDK (see FacebookSdk): the stand-in never changes a token behind the
// app's back, so a tracker is only started and stopped.
package com.facebook;

public abstract class AccessTokenTracker {

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
    }

    public void stopTracking() {
    }
}

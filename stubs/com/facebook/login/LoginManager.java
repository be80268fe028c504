// Stand-in for the Facebook SDK (see com.facebook.FacebookSdk): a login succeeds for the user at
// once, on the main thread, with a new token made on this machine.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

public class LoginManager {

    private static final LoginManager instance = new LoginManager();
    private CallbackManager.Impl callbackManager;

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callbackManager = (CallbackManager.Impl) callbackManager;
        this.callbackManager.callback = callback;
    }

    @SuppressWarnings("unchecked")
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final CallbackManager.Impl manager = callbackManager;
        // Every requested permission comes back granted and none denied.
        final LoginResult result = new LoginResult(new AccessToken(), new HashSet<>(permissions), Collections.<String>emptySet());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (manager != null && manager.callback != null) {
                    manager.callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Does nothing here, whereas the SDK's logOut clears the current access token and profile.
     */
    public void logOut() {
    }
}

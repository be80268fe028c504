/*
 * Bridges the Facebook SDK's login and link-sharing flows into the Platform callbacks, through a
 * single lazily created instance. login and share each create a fresh CallbackManager and register
 * a callback on it. The host Activity must forward its onActivityResult here so the SDK can
 * deliver the outcome. Login success passes the access token string to loginSuccess, while cancel
 * and error pass null. A token tracker, started by onCreate and stopped by onDestroy, also reports
 * loginSuccess whenever a non-null token becomes current.
 */
package com.dalnorix.superme.phone.plantform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Collections;

import org.obdezo.agility.util2.service.LogUtils;

public class FBPlatform extends Platform {
    private static FBPlatform instance = null;
    /**
     * Replaced by each login or share, so only the flow started last receives forwarded results;
     * it stays null until the first one starts.
     */
    private CallbackManager callbackManager = null;

    private FacebookCallback<LoginResult> facebookCallbackLogin = new FacebookCallback<LoginResult>() {

        @Override
        public void onSuccess(LoginResult loginResult) {
            LogUtils.d("FBPlatform", "LoginResult:"
                    + loginResult.getRecentlyDeniedPermissions() + " " + loginResult.getRecentlyGrantedPermissions());
            // Only the token string is passed on; the granted and denied permissions are just
            // logged.
            loginSuccess(loginResult.getAccessToken().getToken());
        }

        @Override
        public void onCancel() {
            LogUtils.d("FBPlatform", "关闭了:");
            loginCancel(null);
        }

        @Override
        public void onError(FacebookException error) {
            LogUtils.d("FBPlatform", "登录错误了:" + error.getMessage());
            loginFailure(null);
        }
    };

    private FacebookCallback facebookCallbackShare = new FacebookCallback<Sharer.Result>() {

        @Override
        public void onSuccess(Sharer.Result result) {
            shareSuccess();
        }

        @Override
        public void onCancel() {
            shareCancel();
        }

        @Override
        public void onError(FacebookException error) {
            LogUtils.d("FBPlatform", "分享错误了:" + error.getMessage());
            shareFailure();
        }
    };
    private MyAccessTokenTracker accessTokenTracker;

    private FBPlatform() {
        platform = PLATFORM_FB;
        if (accessTokenTracker == null) {
            accessTokenTracker = new MyAccessTokenTracker();
        }
    }

    public static FBPlatform getInstance() {
        if (instance == null) {
            instance = new FBPlatform();
        }
        return instance;
    }

    @Override
    public void login(Activity activity) {
        final LoginManager loginManager = LoginManager.getInstance();
        callbackManager = CallbackManager.Factory.create();
        loginManager.registerCallback(callbackManager, facebookCallbackLogin);
        loginManager.logInWithReadPermissions(activity, Collections.EMPTY_LIST);
        LogUtils.d("FBPlatform", "开始facebook登录");
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    @Override
    public void share(Activity activity, Builder builder) {
        // Ignores null builders and any type other than TYPE_FACEBOOK without firing a callback,
        // so a caller waiting on the share listener hears nothing.
        if (builder == null || builder.type != Builder.TYPE_FACEBOOK) {
            return;
        }

        final ShareLinkContent contentLink = new ShareLinkContent.Builder().
                setContentTitle(builder.contentTitle).
                setContentDescription(builder.description).
                setContentUrl(Uri.parse(builder.contentUrl)).build();

        final ShareDialog shareDialog = new ShareDialog(activity);
        callbackManager = CallbackManager.Factory.create();
        shareDialog.registerCallback(callbackManager, facebookCallbackShare);
        // AUTOMATIC lets the SDK choose how the dialog is presented.
        shareDialog.show(contentLink, ShareDialog.Mode.AUTOMATIC);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Does nothing before the first login or share, since no callback manager exists yet.
        if (callbackManager != null) {
            LogUtils.d("FBPlatform", "开始facebook回调");
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onCreate() {
        if (accessTokenTracker != null) {
            accessTokenTracker.startTracking();
        }
    }

    public void onDestroy() {
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
    }

    private class MyAccessTokenTracker extends AccessTokenTracker {

        @Override
        protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
            // A null current token, as after logout, is ignored rather than reported.
            if (currentAccessToken != null) {
                LogUtils.d("FBPlatform", "token改变了");
                loginSuccess(currentAccessToken.getToken());
            }
        }
    }
}

/*
 * Base for social platform adapters. Subclasses run login and share, then call the helpers here,
 * which turn each outcome into a result code on one of two optional listeners. platform names the
 * source and is passed as the first argument of every callback. Builder carries share content, and
 * the two nested interfaces define the listener methods and their result codes.
 */
package com.dalnorix.superme.phone.plantform;

import android.app.Activity;

public abstract class Platform {
    public static final String PLATFORM_FB = "facebook_app";

    protected String platform = PLATFORM_FB;

    /**
     * Both listeners may stay null, in which case the helper methods drop the result without
     * error; setting a new listener replaces the old one.
     */
    protected OnPlatformListener onPlatformListener = null;
    protected OnPlatformLoginListener onPlatformLoginListener = null;

    public abstract void login(Activity activity);

    public abstract void share(Activity activity, Builder builder);


    public void shareSuccess() {
        if (onPlatformListener != null) {
            onPlatformListener.onPlatform(platform, OnPlatformListener.RESULT_SHARE_SUCCESS);
        }
    }

    public void shareCancel() {
        if (onPlatformListener != null) {
            onPlatformListener.onPlatform(platform, OnPlatformListener.RESULT_SHARE_CANCEL);
        }
    }

    public void shareFailure() {
        if (onPlatformListener != null) {
            onPlatformListener.onPlatform(platform, OnPlatformListener.RESULT_SHARE_FAILURE);
        }
    }

    /**
     * response travels unchanged as the data argument; FBPlatform passes a token string on success
     * and null on cancel or failure.
     */
    public void loginSuccess(Object response) {
        if (onPlatformLoginListener != null) {
            onPlatformLoginListener.onPlatformLogin(platform,
                    OnPlatformLoginListener.RESULT_LOGIN_PLATFORM_SUCCESS, response);
        }
    }

    public void loginCancel(Object response) {
        if (onPlatformLoginListener != null) {
            onPlatformLoginListener.onPlatformLogin(platform,
                    OnPlatformLoginListener.RESULT_LOGIN_PLATFORM_CANCEL, response);
        }
    }

    public void loginFailure(Object response) {
        if (onPlatformLoginListener != null) {
            onPlatformLoginListener.onPlatformLogin(platform, OnPlatformLoginListener.RESULT_LOGIN_PLATFORM_FAILURE, response);
        }
    }

    public void setOnPlatformListener(OnPlatformListener onPlatformListener) {
        this.onPlatformListener = onPlatformListener;
    }

    public void setOnPlatformLoginListener(OnPlatformLoginListener onPlatformLoginListener) {
        this.onPlatformLoginListener = onPlatformLoginListener;
    }

    /**
     * Typical use is Builder.create(TYPE_FACEBOOK, title).setDescription(d).setContentUrl(url),
     * where each setter returns the same Builder for chaining.
     */
    public static class Builder {
        public static final int TYPE_WX_FRIEND = 100;
        public static final int TYPE_WX_CIRCLE = 101;
        public static final int TYPE_FACEBOOK = 102;
        public static final int TYPE_TWITTER = 103;

        /**
         * -1 matches none of the TYPE_ constants, so a Builder made with new instead of create is
         * rejected by FBPlatform.share.
         */
        public int type = -1;

        public String contentTitle = "";
        public String description = "";
        public String contentUrl = "";

        public static Builder create(int type, String contentTitle) {
            Builder builder = new Builder();
            builder.contentTitle = contentTitle;
            builder.type = type;
            return builder;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

    }

    public interface OnPlatformListener {

        int RESULT_REQUEST_N217A16 = 100;
        int RESULT_REQUEST_N217A16_SUCCESS = 101;
        int RESULT_REQUEST_N217A16_FAILURE = 102;

        int RESULT_REQUEST_N215A2 = 103;
        int RESULT_REQUEST_N215A2_SUCCESS = 104;
        int RESULT_REQUEST_N215A2_FAILURE = 105;

        int RESULT_SHARE_SUCCESS = 106;
        int RESULT_SHARE_CANCEL = 107;
        int RESULT_SHARE_FAILURE = 108;

        /**
         * 109 to 111 reuse the same numbers as RESULT_REQUEST_PLATFORM and the login codes in
         * OnPlatformLoginListener, so a code only has meaning together with the listener it
         * arrived on.
         */
        int RESULT_REQUEST_PLATFORM = 109;
        int RESULT_REQUEST_PLATFORM_SUCCESS = 110;
        int RESULT_REQUEST_PLATFORM_FAILURE = 111;

        void onPlatform(String type, int resultCode);
    }

    public interface OnPlatformLoginListener {

        int RESULT_REQUEST_PLATFORM = 109;
        int RESULT_LOGIN_PLATFORM_SUCCESS = 110;
        int RESULT_LOGIN_PLATFORM_FAILURE = 111;
        /**
         * Cancel has its own code, 112, with no counterpart in OnPlatformListener.
         */
        int RESULT_LOGIN_PLATFORM_CANCEL = 112;

        void onPlatformLogin(String type, int resultCode, Object data);
    }
}

/*
 * Runs Twitter's sign-in for a web page and reports the outcome through that page. On success, the
 * session token is added to the general parameters and the page loads the login URL with them. On
 * failure, a toast is shown. Both outcomes are posted to the main-thread handler the caller
 * passes, because each of them touches views.
 */
package com.dalnorix.superme.phone.module;

import android.app.Activity;
import android.os.Handler;

import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.utils.CommonUtils;
import com.dalnorix.superme.phone.utils.Tools;
import com.dalnorix.superme.phone.view.JSWebView;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.obdezo.agility.util2.service.ToastUtils;

import java.util.Map;

/**
 * Twitter sign-in for the web pages: the session's token goes to the login page as
 * ThirdLogInToken with type "twitter".
 */
public class TwitterLoginController {

    private static final TwitterLoginController INSTANCE = new TwitterLoginController();

    public static TwitterLoginController getInstance() {
        return INSTANCE;
    }

    public void twitterOauth(final JSWebView webView, final Handler mainThread) {
        // The web view's context must be an Activity, since the authorize flow is started from it;
        // any other context fails this cast.
        new TwitterAuthClient().authorize((Activity) webView.getContext(), new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                final String token = result.data.getToken();
                // The token is read on the callback's thread and the page load is posted, since
                // WebView calls must run on the main thread.
                mainThread.post(() -> {
                    Map<String, String> params = Tools.getGeneralParams();
                    params.put("ThirdLogInToken", token);
                    params.put("type", "twitter");
                    webView.loadUrlWithParams(CommonUtils.getGlobalParams("url_login"), params);
                });
            }

            @Override
            public void failure(TwitterException exception) {
                mainThread.post(() -> ToastUtils.show(webView.getContext(), R.string.line_login_default));
            }
        });
    }
}

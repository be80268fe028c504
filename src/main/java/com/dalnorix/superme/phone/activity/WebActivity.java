/*
 * Hosts a JSWebView that loads the URL passed in the Intent. Query parameters come from the static
 * map handed to one forward overload, or otherwise from Tools.getGeneralParams. A DefaultJSHandler
 * registered on the web view serves page script calls. Activity results go both to the web view
 * and to the handler's ThirdLoginController when it has one. The event adapter drives a progress
 * bar and, when a page finishes without connectivity, hides the web view behind an error that
 * reloads on tap.
 */
package com.dalnorix.superme.phone.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dalnorix.superme.phone.App;
import com.dalnorix.superme.phone.BaseActivity;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.module.ThirdLoginController;
import com.dalnorix.superme.phone.utils.DefaultJSHandler;
import com.dalnorix.superme.phone.utils.Tools;
import com.dalnorix.superme.phone.view.JSWebView;
import com.dalnorix.superme.phone.view.LoadStatusView;

import java.util.Map;

import org.obdezo.agility.util2.service.LogUtils;

/**
 * Description: Web容器Activity
 */
public class WebActivity extends BaseActivity{
    private String TAG = "WebActivity" ;

    private JSWebView webView;
    private ProgressBar progressBar;
    /**
     * Starts as the Intent URL and is overwritten with each page's URL as it starts loading.
     */
    private String preloadUrl ;
    private LoadStatusView loadStatusView;
    private DefaultJSHandler defaultJSHandler;
    private boolean isPagePause;

    private static final String TAG_URL = "preload_url";
    private static final String TAG_PARAM = "add_param";
    /**
     * Static, so it is shared by every instance. It holds the map passed to the third forward
     * overload until onDestroy clears it.
     */
    private static Map<String, String> sParams;

    public static void forward(Context context, String url) {
        if (context != null) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(TAG_URL, url);
            context.startActivity(intent);
        }
    }

    public static void forward(Context context, String url, int addState) {
        if (context != null) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(TAG_URL, url);
            // Stored as an int; onCreate passes it to setNnsTarget as text, e.g. 2 becomes "2",
            // and a missing extra gives "0".
            intent.putExtra(TAG_PARAM, addState);
            context.startActivity(intent);
        }
    }

    public static void forward(Context context, String url, Map<String, String> params) {
        if (context != null) {
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(TAG_URL, url);
            // This key is read with getIntExtra, and when sParams is set onCreate takes the map
            // branch, which ignores that value anyway.
            intent.putExtra(TAG_PARAM, true);
            // Set before startActivity, because onCreate of the new screen reads the static field
            // rather than an Intent extra.
            sParams = params;
            context.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        // The JS handler and event adapter must be attached before the first load below, so the
        // page's early callbacks reach them.
        initView();
        preloadUrl = getIntent().getStringExtra(TAG_URL);
        pageCreate(preloadUrl);
        int isAddParam = getIntent().getIntExtra(TAG_PARAM, 0);
        // A non-null map replaces the general parameters and also skips setNnsTarget.
        if (sParams != null) {
            webView.loadUrlWithParams(preloadUrl, sParams);
            LogUtils.i("sParams", sParams);
        } else {
            webView.setNnsTarget(isAddParam + "");
            webView.loadUrlWithParams(preloadUrl, Tools.getGeneralParams());
        }
    }

    private void initView() {
        webView = ((JSWebView) findViewById(R.id.web));
        loadStatusView = ((LoadStatusView) findViewById(R.id.statusView));
        progressBar = ((ProgressBar) findViewById(R.id.progress));
        defaultJSHandler = new DefaultJSHandler(webView);
        webView.addHandleInterface(defaultJSHandler);
        webView.setEventAdapter(new JSWebView.WebViewEventAdapter() {
            @Override
            public void onPageStarted(WebView wv, String url, Bitmap ico) {
                progressBar.setVisibility(View.VISIBLE);
                // A new page start clears any error left by the offline check in onPageFinished.
                loadStatusView.dismiss();
                preloadUrl = url;
            }

            @Override
            public void shouldOverrideUrlLoading(WebView wv, String url) {
                super.shouldOverrideUrlLoading(wv, url);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onPageFinished(WebView wv, String url) {
                progressBar.setVisibility(View.GONE);
                // Connectivity is checked only when a page finishes. When offline, the web view is
                // hidden and a tap reloads it. A later finish while connected makes it visible
                // again.
                if (!Tools.isNetworkConnected(App.instance)) {
                    webView.setVisibility(View.GONE);
                    loadStatusView.showError(R.string.tips_network_err, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            webView.reload();
                        }
                    });
                } else {
                    if (webView.getVisibility() == View.GONE) {
                        webView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView wv, int errorCode, String description, String failingUrl) {
                super.onReceivedError(wv, errorCode, description, failingUrl);

            }
        });
    }

    private void pageCreate(String preloadUrl) {

    }

    @Override
    public void onBackPressed() {
        // Back walks the web history first and only closes the screen when there is nothing to go
        // back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void pageReady(String preloadUrl) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPagePause = false;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only replaces the stored Intent; the page already loaded is not reloaded with the new
        // URL.
        setIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The web view gets every result first; the login controller is called only when the JS
        // handler has created one.
        webView.onActivityResult(requestCode, resultCode, data);
        ThirdLoginController tlc = defaultJSHandler.getTlc();
        if (tlc != null) {
            tlc.callInOnActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field holds the caller's own map, so clear() empties that map as well. Nulling it
        // makes the next launch without a map use the general parameters. A screen recreated by a
        // configuration change keeps it.
        if (isChangingConfigurations()) {
            return;
        }
        if (sParams != null) {
            sParams.clear();
        }
        sParams = null;
    }
}

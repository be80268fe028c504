/*
 * Hosts a web page in a home tab, showing the user-centre URL to a logged-in user and the login
 * URL otherwise, with a progress bar and a retry error view. onCreate picks the URL and registers
 * for events, and initView wires the page callbacks and loads the page. Later loads happen when
 * metadata arrives with no page loaded, or when the account differs between onStop and onStart.
 * Activity results go to the web view and to any third-party login controller the JS handler
 * holds.
 */
package com.dalnorix.superme.phone.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.dalnorix.superme.phone.App;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.module.AccountManager;
import com.dalnorix.superme.phone.module.ThirdLoginController;
import com.dalnorix.superme.phone.net.bean.N36A1GetInitMetaData;
import com.dalnorix.superme.phone.net.bean.common.UserInfo;
import com.dalnorix.superme.phone.play.event.HomeWebJSCallMenuEvent;
import com.dalnorix.superme.phone.play.tool.EventBusUtil;
import com.dalnorix.superme.phone.utils.CommonUtils;
import com.dalnorix.superme.phone.utils.DefaultJSHandler;
import com.dalnorix.superme.phone.utils.Tools;
import com.dalnorix.superme.phone.view.JSWebView;
import com.dalnorix.superme.phone.view.LoadStatusView;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeUserWebFragment extends BaseHomeFragment {


    public static HomeUserWebFragment newInstance() {
        Bundle args = new Bundle();
        HomeUserWebFragment fragment = new HomeUserWebFragment();
        fragment.setArguments(args);
        return fragment;
    }


    private boolean isPagePause;
    private JSWebView webView;
    private LoadStatusView loadStatusView;
    private ProgressBar progressBar;
    private DefaultJSHandler defaultJSHandler;
    private AccountManager accountManager;
    /**
     * The URL that loadUrl opens; setupUrl sets it from the login state, and it is overwritten
     * with each page that starts loading.
     */
    private String preloadUrl;
    private UserInfo leavePageUserInfo;


    @Override
    protected View instanceRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_web, container, false);
        initView(view);
        return view;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setupActionBar();
        return view;
    }

    private void setupActionBar() {
        setActionBarTitle("");
        dismissActionBarRight();
        setActionBarLeftImageResource(0);
        setActionBarDividerVisible(false);
    }


    @Override
    public boolean isCanOverlayWithActionBar() {
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountManager = AccountManager.getInstance();
        // Runs before the view exists, so preloadUrl is already set when initView calls loadUrl.
        setupUrl();
        pageCreate(preloadUrl);
        // Paired with the unregister in onDestroy; without it, the menu event from the page's JS
        // would not open the drawer.
        EventBusUtil.regist(this);
    }

    private void setupUrl() {
        if (accountManager.isUserLogined()) {
            preloadUrl = CommonUtils.getGlobalParams("url_user_center");
        } else {
            preloadUrl = CommonUtils.getGlobalParams("url_login");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unRegist(this);
    }

    private void initView(View view) {
        webView = view.findViewById(R.id.web);
        loadStatusView = view.findViewById(R.id.statusView);
        progressBar = view.findViewById(R.id.progress);
        // Kept as a field because onActivityResult asks it for the login controller it may hold.
        defaultJSHandler = new DefaultJSHandler(webView);
        webView.addHandleInterface(defaultJSHandler);
        webView.setEventAdapter(new JSWebView.WebViewEventAdapter() {
            @Override
            public void shouldOverrideUrlLoading(WebView view, String url) {
                super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                // Hiding the error view here lets a retry clear it: reload starts a page, the
                // error view goes, and onPageFinished then shows the web view again.
                loadStatusView.dismiss();
                // Because every started URL is recorded, a rebuilt view reloads the page last
                // shown rather than the start URL, unless setupUrl runs first.
                preloadUrl = url;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                // Checked on finish as well as in onReceivedError, so a page that ends while
                // offline still shows the error view.
                if (!Tools.isNetworkConnected(App.instance)) {
                    webView.setVisibility(View.GONE);
                    loadStatusView.showError(R.string.tips_network_err, v -> webView.reload());
                } else if (webView.getVisibility() == View.GONE && loadStatusView.getVisibility() != View.VISIBLE) {
                    // A page whose load failed keeps its error view.
                    webView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                webView.setVisibility(View.GONE);
                loadStatusView.showError(R.string.tips_network_err, v -> webView.reload());
            }
        });
        webView.setNnsTarget("0");
        loadUrl();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveBrowserCloseEvent(HomeWebJSCallMenuEvent event) {
        openNaviDrawer();
    }


    @Override
    public void setN36Data(N36A1GetInitMetaData.Response n36Response) {
        super.setN36Data(n36Response);
        // Loads only when nothing has been loaded yet, so a metadata update does not reload a page
        // the user is on; webView must already be set by initView.
        if (TextUtils.isEmpty(webView.getUrl())) {
            setupUrl();
            loadUrl();
        }
    }

    private void loadUrl() {
        // Each load passes the shared general parameters from Tools along with the URL.
        Map<String, String> params = Tools.getGeneralParams();
        webView.loadUrlWithParams(preloadUrl, params);
    }

    private void pageCreate(String url) {
    }

    @Override
    public boolean onBackPressed() {
        // Returns true when the web history absorbed the press; false leaves the back press to the
        // host.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // On return from the background, an account that differs from the one saved in onStop gets
        // the matching start URL loaded again.
        if (!accountManager.getCurrentUserInfo().equals(leavePageUserInfo)) {
            // 账户变了，重新加载页面
            setupUrl();
            loadUrl();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saved here so onStart can tell whether the account changed while the page was stopped.
        leavePageUserInfo = accountManager.getCurrentUserInfo();
    }

    private void pageReady(String preloadUrl) {
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        isPagePause = false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        webView.onActivityResult(requestCode, resultCode, data);
        // getTlc may return null, so the result reaches the login controller only when one is
        // held.
        ThirdLoginController tlc = defaultJSHandler.getTlc();
        if (tlc != null) {
            tlc.callInOnActivityResult(requestCode, resultCode, data);
        }
    }
}

/*
 * Hosts web pages that call into the app by name. A page calls the exposed call method, which
 * posts to the UI thread. dispatch then parses the JSON and reflectively invokes the first method
 * on the registered handlers, in registration order, that carries the call's name and the
 * HandleMethod annotation. Page, progress and error events go to a replaceable
 * WebViewEventAdapter. File pickers run through the host activity and return through
 * onActivityResult, and loadUrlWithParams appends query parameters.
 */
package com.dalnorix.superme.phone.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A WebView whose pages call the app through window.JSBridge.call(name, json): the call runs, on
 * the main thread, the handler method of that name marked with {@link HandleMethod}.
 */
public class JSWebView extends WebView {

    public static final String BRIDGE_NAME = "JSBridge";
    /**
     * Request code that links a chooser result in onActivityResult to this view.
     */
    private static final int REQUEST_FILE_CHOOSER = 0x7a01;

    /**
     * Runtime retention is required because dispatch reads the annotation by reflection.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface HandleMethod {
    }

    private final List<Object> handlers = new ArrayList<>();
    /**
     * Never null: it starts as a no-op adapter and setEventAdapter replaces null with a new one,
     * so the clients below call it without checks.
     */
    private WebViewEventAdapter eventAdapter = new WebViewEventAdapter();
    private String nnsTarget;
    private ValueCallback<Uri[]> fileCallback;

    public JSWebView(Context context) {
        super(context);
        init();
    }

    public JSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Exposes this object to each page as window.JSBridge. From API 17 on, scripts can reach
        // only methods annotated with JavascriptInterface.
        addJavascriptInterface(this, BRIDGE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                eventAdapter.shouldOverrideUrlLoading(view, url);
                // Returning false lets the WebView load the URL itself; the adapter is only
                // notified.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                eventAdapter.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                eventAdapter.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                eventAdapter.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                eventAdapter.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                if (!(getContext() instanceof Activity)) {
                    // Without an Activity context there is nothing to start the chooser from, so
                    // this returns false to tell the WebView the chooser is not handled.
                    return false;
                }
                // The callback is kept until onActivityResult answers it. The host activity has to
                // pass its onActivityResult calls to this view, or the callback is never answered.
                fileCallback = callback;
                ((Activity) getContext()).startActivityForResult(params.createIntent(), REQUEST_FILE_CHOOSER);
                return true;
            }
        });
    }

    /**
     * The page's entry point: runs the handler method called name with the JSON object given.
     */
    @JavascriptInterface
    public void call(final String name, final String json) {
        // JavascriptInterface methods run on a WebView background thread, so the work is posted to
        // the UI thread, where handlers can touch views.
        post(() -> dispatch(name, json));
    }

    private void dispatch(String name, String json) {
        JSONObject value;
        try {
            // A null or empty json gives an empty object; malformed JSON ends the call with
            // nothing run.
            value = TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
        } catch (JSONException e) {
            return;
        }
        for (Object handler : handlers) {
            // getDeclaredMethods includes private methods but not inherited ones, which is why
            // setAccessible is called. A handler method has to take a single JSONObject parameter.
            for (Method method : handler.getClass().getDeclaredMethods()) {
                if (method.getName().equals(name) && method.isAnnotationPresent(HandleMethod.class)) {
                    try {
                        method.setAccessible(true);
                        method.invoke(handler, value);
                    } catch (ReflectiveOperationException e) {
                        // An exception thrown inside the handler arrives wrapped in
                        // InvocationTargetException and is rethrown on the UI thread.
                        throw new IllegalStateException(name, e);
                    }
                    // Only the first match runs, even when later handlers have a method of the
                    // same name.
                    return;
                }
            }
        }
    }

    public void addHandleInterface(Object handler) {
        handlers.add(handler);
    }

    public void setEventAdapter(WebViewEventAdapter adapter) {
        eventAdapter = adapter == null ? new WebViewEventAdapter() : adapter;
    }

    public void setNnsTarget(String nnsTarget) {
        this.nnsTarget = nnsTarget;
    }

    /**
     * Loads url with the params, and the nns target, added to its query; an empty url loads nothing.
     */
    public void loadUrlWithParams(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // For example, "page?a=1" with params {b: 2} and target t gives
        // "page?a=1&b=2&nns_target=t". The builder percent-encodes values, entries with null
        // values are skipped, and params follow the map's iteration order.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        if (nnsTarget != null) {
            builder.appendQueryParameter("nns_target", nnsTarget);
        }
        loadUrl(builder.build().toString());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_FILE_CHOOSER && fileCallback != null) {
            // The callback is cleared after use so the same callback is not answered twice.
            fileCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
            fileCallback = null;
        }
    }

    /**
     * What the page does, for the screen that shows it.
     */
    public static class WebViewEventAdapter {
        public void shouldOverrideUrlLoading(WebView view, String url) {
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        public void onProgressChanged(WebView view, int newProgress) {
        }

        public void onPageFinished(WebView view, String url) {
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
    }
}

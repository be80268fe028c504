/*
 * Receives WeChat SDK callbacks in a short-lived activity. onCreate builds the API object and
 * hands it the launching intent, and the SDK then calls onReq or onResp on this instance. A
 * successful login response passes its auth code to a statically registered JS callback. Every
 * response closes the activity, whatever its error code.
 */
package com.dalnorix.superme.phone.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.dalnorix.superme.phone.utils.JSHandlerCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;
    /**
     * Static so it is shared across activity instances. It must be set before the login response
     * arrives, or the code is dropped while the activity still finishes.
     */
    private static JSHandlerCallback sJsHandlerCallback;

    public static void setJSHandlerCallback(JSHandlerCallback jsHandlerCallback) {
        sJsHandlerCallback = jsHandlerCallback;
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);

        // Makes the SDK parse the launching intent and call onReq or onResp on this activity.
        api.handleIntent(getIntent(), this);
    }

    @Override public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {
            default:
                // Only shows the request type as text; this path does not finish the activity.
                Toast.makeText(this, baseReq.getType() + "", Toast.LENGTH_LONG).show();
                break;
        }
    }

    @Override public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp instanceof SendAuth.Resp) {
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    // Hand the auth code to the web view for third-party login
                    if (sJsHandlerCallback != null) {
                        // With a code of abc, the map is {ThirdLogInToken=abc, type=wx}.
                        Map<String, String> params = new HashMap<>(2);
                        params.put("ThirdLogInToken", resp.code);
                        params.put("type", "wx");
                        sJsHandlerCallback.webViewLoadUrl(params);
                    }
                    finish();
                } else {
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;
            default:
                finish();
                break;
        }
    }
}

package com.dalnorix.superme.phone.module;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat sign-in: asks WeChat for an auth code, which comes back to WXEntryActivity.
 */
public class ThirdLogin {

    /** The same app id that WXEntryActivity registers. */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private IWXAPI api;

    public void initWX(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    public void oauthWX() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = String.valueOf(System.currentTimeMillis());
        api.sendReq(req);
    }
}

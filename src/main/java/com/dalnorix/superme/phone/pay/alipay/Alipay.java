/*
 * Pays one order through the Alipay SDK. signedOrder builds the quoted key="value" order string
 * and appends its RSA signature. The blocking PayTask call then runs on a new thread, and its
 * answer is posted back to the main thread. There the listener gets onComplete only when
 * resultStatus is "9000", and onError with the raw answer otherwise. A signing failure is reported
 * at once: onProgress is not called and no thread is started.
 */
package com.dalnorix.superme.phone.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.dalnorix.library.encrypt.EncryptTools;
import com.dalnorix.superme.phone.pay.OnPayCompleteListener;
import com.dalnorix.superme.phone.pay.PayParams;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * An Alipay order: the order string is signed with the merchant's RSA key and paid through the
 * Alipay SDK off the main thread; the result comes back on the main thread.
 */
public class Alipay {

    public static final String API = "alipay";
    private static final String STATUS_SUCCESS = "9000";

    private final Activity activity;
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public Alipay(Activity activity) {
        this.activity = activity;
    }

    public void pay(final PayParams params, final OnPayCompleteListener listener) {
        final String orderInfo;
        try {
            orderInfo = signedOrder(params);
        } catch (Exception e) {
            listener.onError(API, e);
            return;
        }
        listener.onProgress(API, params);
        // PayTask.pay blocks until the Alipay flow returns, so it must not run on the main thread.
        new Thread(() -> {
            final String result = new PayTask(activity).pay(orderInfo, true);
            mainThread.post(() -> {
                if (STATUS_SUCCESS.equals(resultStatus(result))) {
                    listener.onComplete(API, result);
                } else {
                    listener.onError(API, result);
                }
            });
        }).start();
    }

    private static String signedOrder(PayParams params) throws Exception {
        String order = "partner=\"" + params.partner_id + "\""
                + "&seller_id=\"" + params.seller_id + "\""
                + "&out_trade_no=\"" + params.order_id + "\""
                + "&subject=\"" + params.subject + "\""
                + "&total_fee=\"" + params.total_fee + "\""
                + "&notify_url=\"" + params.notify_url + "\""
                + "&currency=\"" + params.currency_type + "\""
                + "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
        // The key text passes through filterKey and is Base64-decoded as PKCS#8 bytes; a malformed
        // key throws here and reaches listener.onError through pay's catch.
        byte[] key = Base64.decode(EncryptTools.filterKey(params.rsa_private_key), Base64.DEFAULT);
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key)));
        // The signature covers exactly these UTF-8 bytes, so the order text must reach the SDK
        // unchanged ahead of the appended sign.
        signature.update(order.getBytes("UTF-8"));
        String sign = Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        // Base64 output can contain +, / and =, so the signature is URL-encoded before it is
        // quoted into the order.
        return order + "&sign=\"" + URLEncoder.encode(sign, "UTF-8") + "\"&sign_type=\"RSA\"";
    }

    /** The value of resultStatus={...} in the SDK's answer. */
    private static String resultStatus(String result) {
        int start = result == null ? -1 : result.indexOf("resultStatus={");
        if (start < 0) {
            return null;
        }
        start += "resultStatus={".length();
        // For resultStatus={9000};memo={} the start lands just after the first brace and the
        // substring stops at the next '}', giving "9000".
        return result.substring(start, result.indexOf('}', start));
    }
}

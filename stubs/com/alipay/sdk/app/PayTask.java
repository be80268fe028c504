// Stand-in for the Alipay payment SDK, which no registry here serves: billing is not rebuilt. A
// payment is never made: every order answers resultStatus 6001 (not paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static final String RESULT_NOT_PAID = "resultStatus={6001};memo={Payment not completed};result={}";

    public PayTask(Activity activity) {
    }

    /**
     * Runs off the main thread, as the real payment does, and answers the payment's result.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return RESULT_NOT_PAID;
    }
}

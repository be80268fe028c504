/*
 * Callback for a payment flow, where each call names the payment type and passes an untyped
 * result, error code or progress value.
 */
package com.dalnorix.superme.phone.pay;

public interface OnPayCompleteListener {
    /**
     * 完成
     */
    void onComplete(String type, Object data);

    /**
     * 错误
     */
    void onError(String type, Object errCode);

    /**
     * 支付进度
     */
    void onProgress(String type, Object data);

}

/*
 * Runs one payment through the payment class, using order parameters that StandIn.get returns, and
 * checks the listener calls that follow. The expected sequence is a progress call, then an error
 * whose code text starts with resultStatus={6001}.
 */
package com.dalnorix.superme.phone.pay.alipay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalnorix.superme.phone.StandIn;
import com.dalnorix.superme.phone.pay.OnPayCompleteListener;
import com.dalnorix.superme.phone.pay.PayParams;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlipayTest {

  @Test
  public void aMembershipPaymentAnswersUnpaid() throws Exception {
    // Every PayParams field is copied from the order JSON for user u1; JSONObject.getString throws
    // JSONException if any key is missing.
    JSONObject order = StandIn.get("/web/order?user_id=u1");
    PayParams params = new PayParams();
    params.order_id = order.getString("order_id");
    params.partner_id = order.getString("partner_id");
    params.seller_id = order.getString("seller_id");
    params.subject = order.getString("subject");
    params.total_fee = order.getString("total_fee");
    params.notify_url = order.getString("notify_url");
    params.currency_type = order.getString("currency_type");
    params.rsa_private_key = order.getString("rsa_private_key");
    // Callbacks are recorded as strings in the order they arrive, so the test can check their
    // sequence and the error code's text.
    List<String> calls = new ArrayList<>();
    new Alipay(Robolectric.setupActivity(Activity.class)).pay(params, new OnPayCompleteListener() {
      @Override
      public void onComplete(String type, Object data) {
        calls.add("complete");
      }

      @Override
      public void onError(String type, Object errCode) {
        calls.add("error " + errCode);
      }

      @Override
      public void onProgress(String type, Object data) {
        calls.add("progress");
      }
    });
    // Exactly two calls are awaited. A completion arriving instead of the error would make the
    // prefix check on the second call fail.
    StandIn.await(() -> calls.size() == 2);
    assertEquals("progress", calls.get(0));
    assertTrue(calls.get(1), calls.get(1).startsWith("error resultStatus={6001}"));
  }
}

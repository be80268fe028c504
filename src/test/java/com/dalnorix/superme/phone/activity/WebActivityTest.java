/*
 * Checks that parameters handed to WebActivity.forward survive an activity recreation. The intent
 * forward fires is read back from the caller's shadow and used to build WebActivity. The
 * controller then recreates the activity, and the rebuilt JSWebView's last loaded URL must still
 * carry the parameter.
 */
package com.dalnorix.superme.phone.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.view.JSWebView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

  @Test
  public void aPageOpenedWithItsParamsKeepsThemWhenTheScreenIsRecreated() {
    Activity caller = Robolectric.setupActivity(Activity.class);
    Map<String, String> params = new HashMap<>();
    params.put("nns_order", "o7");
    WebActivity.forward(caller, "http://127.0.0.1/offer", params);
    // getNextStartedActivity returns the intent forward started, so WebActivity receives exactly
    // what a real start would deliver.
    ActivityController<WebActivity> controller =
        Robolectric.buildActivity(WebActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
    // recreate destroys and rebuilds the activity, so the URL read below comes from the rebuilt
    // web view.
    controller.recreate();
    String url = shadowOf((JSWebView) controller.get().findViewById(R.id.web)).getLastLoadedUrl();
    assertTrue(url, url.contains("nns_order=o7"));
    controller.pause().stop().destroy();
  }
}

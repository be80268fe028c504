/*
 * Checks AccountManager's sign-in and sign-out paths. A session is opened either through the login
 * page's onLogin bridge call in WebActivity or by userLogin with a hand-built UserInfo holding
 * "stale-token". The other two tests expect the user to be logged out once that token is
 * refreshed, whether by BaseRequestController.refreshToken or by the RuntimeServices heartbeat.
 * tearDown logs out and releases the API and cache singletons.
 */
package com.dalnorix.superme.phone.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.RuntimeServices;
import com.dalnorix.superme.phone.StandIn;
import com.dalnorix.superme.phone.activity.WebActivity;
import com.dalnorix.superme.phone.net.APIManager;
import com.dalnorix.superme.phone.net.BaseRequestController;
import com.dalnorix.superme.phone.net.bean.common.UserInfo;
import com.dalnorix.superme.phone.view.JSWebView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obdezo.agility.cache.DataCacheManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerTest {

  @Before
  public void setUp() throws Exception {
    StandIn.server();
  }

  @After
  public void tearDown() {
    AccountManager.getInstance().userLogout();
    APIManager.release();
    DataCacheManager.release();
  }

  @Test
  public void theLoginPageSignsTheUserInThroughTheBridge() throws Exception {
    // The login page's address is the server's n1_a.php URL with web/login.html swapped in; with
    // add_param set to 1, the loaded URL must carry nns_target=1.
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
        .putExtra("preload_url", StandIn.server().getN1Url().replace("n1_a.php", "web/login.html"))
        .putExtra("add_param", 1);
    ActivityController<WebActivity> controller = Robolectric.buildActivity(WebActivity.class, intent).setup();
    JSWebView web = controller.get().findViewById(R.id.web);
    assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("nns_target=1"));

    // What the page's script does once the user has typed a name and password.
    JSONObject user = StandIn.get("/web/login?name=alice&password=alice123");
    // With is_close set to "true" the activity finishes after signing in, which isFinishing
    // confirms below.
    user.put("is_close", "true");
    ((JSWebView) shadowOf(web).getJavascriptInterface(JSWebView.BRIDGE_NAME)).call("onLogin", user.toString());
    StandIn.await(() -> AccountManager.getInstance().isUserLogined());

    // The stored user id and token must match what the server's login answer held.
    assertEquals("u1", AccountManager.getInstance().getCurrentUserInfo().userId);
    assertEquals(user.getString("token"), AccountManager.getInstance().getCurrentUserInfo().token);
    assertTrue(controller.get().isFinishing());
  }

  @Test
  public void aRefusedTokenLogsTheUserOut() throws Exception {
    AccountManager.getInstance().userLogin(new UserInfo("u1", "alice", "stale-token", "86400", "3600",
        "0", "", "", "", "false", "0", "", "", ""));
    assertTrue(AccountManager.getInstance().isUserLogined());

    // refreshToken sends the stale token; once the server refuses it, the user is logged out and
    // the current user's id is no longer u1.
    new BaseRequestController().refreshToken();
    StandIn.await(() -> !AccountManager.getInstance().isUserLogined());
    assertFalse(AccountManager.getInstance().getCurrentUserInfo().userId.equals("u1"));
  }

  @Test
  public void theHeartbeatRefreshesTheTokenWhateverTheRefreshTimeSays() throws Exception {
    // The refresh time here is the non-numeric "soon", yet starting the service must still refresh
    // the token and, on refusal, log the user out.
    AccountManager.getInstance().userLogin(new UserInfo("u1", "alice", "stale-token", "86400", "soon",
        "0", "", "", "", "false", "0", "", "", ""));
    RuntimeServices heartbeat = Robolectric.setupService(RuntimeServices.class);
    try {
      StandIn.await(() -> !AccountManager.getInstance().isUserLogined());
    } finally {
      // Stopping the service in finally keeps the heartbeat from running on after a failed wait.
      heartbeat.onDestroy();
    }
  }
}

/*
 * Checks that the remote screen, with a signed-in user and nothing found by LAN discovery, still
 * connects to a box. A SetTopBox listens on the control port, and a refresh must show it as
 * connected and make its address the current device's control address.
 */
package com.dalnorix.superme.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.widget.TextView;

import com.dalnorix.library.dlna.MultiScreenManager;
import com.dalnorix.library.dlna.multicast.MultiCastService;
import com.dalnorix.library.dlna.multicast.MultiCastServiceConfig;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.StandIn;
import com.dalnorix.superme.phone.net.APIManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obdezo.agility.cache.DataCacheManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class MultiscreenControllerActivityTest {

  /**
   * Signs out and releases APIManager and DataCacheManager so the user and cached data do not
   * carry into other tests.
   */
  @After
  public void tearDown() throws Exception {
    StandIn.signIn(null, null);
    APIManager.release();
    DataCacheManager.release();
  }

  @Test
  public void withNoBoxOnTheLanTheRemoteTakesTheUsersBoxFromTheServer() throws Exception {
    StandIn.server();
    StandIn.signIn("alice", "alice123");
    // The discovery service hears nothing: no box on this LAN answers.
    Application app = RuntimeEnvironment.getApplication();
    MultiCastService discovery = Robolectric.setupService(MultiCastService.class);
    // Bindings to MultiCastService get this instance's binder. The service is then destroyed, so
    // the app binds to discovery that has already stopped.
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MultiCastService.class),
        discovery.onBind(null));
    discovery.onDestroy();
    // With the current device cleared, the assertion below can only pass if the refresh sets one.
    MultiScreenManager.getInstance(app).setCurrentDevice(null);
    SetTopBox box = new SetTopBox(MultiCastServiceConfig.CONTROL_PORT);
    box.start();
    try {
      MultiscreenControllerActivity remote = Robolectric.setupActivity(MultiscreenControllerActivity.class);
      remote.findViewById(R.id.multi_btn_refresh).performClick();
      TextView target = remote.findViewById(R.id.multi_btn_device_info);
      StandIn.await(() -> "Connected to: Super-TV-4D:5E".contentEquals(target.getText()));
      assertEquals(box.getControlAddress(),
          MultiScreenManager.getInstance(app).getCurrentDevice().getCtrlAddress());
    } finally {
      // These run even if the wait fails, freeing the control port and stopping the multicast
      // service for later tests.
      box.stop();
      MultiScreenManager.getInstance(app).stopMulticastService();
    }
  }
}

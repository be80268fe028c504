package com.dalnorix.library.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import com.dalnorix.library.dlna.event.IMultiscreenEvent;
import com.dalnorix.library.dlna.event.KeyEvent;
import com.dalnorix.library.dlna.event.ProgressEvent;
import com.dalnorix.library.dlna.event.PushEvent;
import com.dalnorix.library.dlna.event.QueryStateEvent;
import com.dalnorix.library.dlna.event.TextEvent;
import com.dalnorix.library.dlna.multicast.MultiCastService;
import com.dalnorix.library.dlna.multicast.MultiCastServiceConfig;
import com.dalnorix.library.dlna.parser.SimpleParser;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SetTopBox;

@RunWith(RobolectricTestRunner.class)
public class MultiScreenTest {
  private SetTopBox box;
  private MultiCastService service;
  private MultiScreenManager manager;

  @Before
  public void setUp() throws Exception {
    MultiCastServiceConfig.networkInterface = NetworkInterface.getByInetAddress(InetAddress.getLoopbackAddress());
    Application app = RuntimeEnvironment.getApplication();
    service = Robolectric.setupService(MultiCastService.class);
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MultiCastService.class),
        service.onBind(null));
    box = new SetTopBox("stb-1", 0);
    box.start();
    manager = MultiScreenManager.getInstance(app);
  }

  @After
  public void tearDown() {
    box.stop();
    manager.stopMulticastService();
    service.onDestroy();
  }

  private static void await(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
  }

  private String send(DeviceInfo device, IMultiscreenEvent event) throws InterruptedException {
    AtomicReference<String> answer = new AtomicReference<>();
    manager.getEventDispatcher().dispatchEvent(device, event, new OnDispatchListener() {
      @Override
      public void onDispatchError(Exception error) {
        answer.set("error " + error);
      }

      @Override
      public void onDispatchSuccess(String msg) {
        answer.set(msg);
      }
    });
    await(() -> answer.get() != null);
    return answer.get();
  }

  @Test
  public void aBoxIsFoundPushedToAndRemoteControlled() throws Exception {
    await(() -> !manager.getMulticastStbDevices().isEmpty());
    DeviceInfo device = manager.getMulticastStbDevices().get(0);
    assertEquals("stb-1", device.getDeviceId());
    assertEquals(box.getControlAddress(), device.getCtrlAddress());

    Map<String, String> push = new HashMap<>();
    push.put("video_id", "v42");
    push.put("type", "vod");
    push.put("init_play_pos", "120");
    push.put("video_index", "0");
    assertEquals("ok", send(device, new PushEvent(push)));

    send(device, new KeyEvent("VK_ENTER"));
    send(device, new ProgressEvent(600));
    send(device, new TextEvent("news at ten"));
    Map<String, String> state = new SimpleParser().parseString(send(device, new QueryStateEvent()));
    assertEquals("v42", state.get("video_id"));
    assertEquals("vod", state.get("type"));
    assertEquals("pause", state.get("state"));
    assertEquals("600", state.get("now_pos"));
    assertEquals("news at ten", state.get("text"));
  }

  @Test
  public void aBoxThatStopsAnsweringDropsOutOfTheList() throws Exception {
    await(() -> !manager.getMulticastDevices().isEmpty());
    box.stop();
    Thread.sleep(MultiCastServiceConfig.ANNOUNCE_INTERVAL * 2);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MultiCastServiceConfig.DEVICE_EXPIRE + 1));
    List<DeviceInfo> devices = manager.getMulticastDevices();
    assertTrue(devices.toString(), devices.isEmpty());
  }
}

package com.dalnorix.library.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.SeekBar;

import com.dalnorix.library.dlna.event.IMultiscreenEvent;
import com.dalnorix.library.dlna.event.PushEvent;
import com.dalnorix.library.dlna.event.QueryStateEvent;
import com.dalnorix.library.dlna.multicast.MultiCastService;
import com.dalnorix.library.dlna.multicast.MultiCastServiceConfig;
import com.dalnorix.library.dlna.parser.SimpleParser;
import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.activity.MultiscreenControllerActivity;
import com.dalnorix.superme.phone.activity.MultiscreenInputActivity;
import com.dalnorix.superme.phone.play.bean.MediaParams;
import com.dalnorix.superme.phone.StandIn;
import com.dalnorix.superme.phone.play.NewVodActivity;
import com.dalnorix.superme.phone.play.PlayerActivity;
import com.dalnorix.superme.phone.play.tool.DlnaTools;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.time.Duration;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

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

  private Map<String, String> state(DeviceInfo device) throws InterruptedException {
    return new SimpleParser().parseString(send(device, new QueryStateEvent()));
  }

  @Test
  public void thePlayerPushesWhatItPlaysToTheBoxAndOpensTheRemote() throws Exception {
    await(() -> !manager.getMulticastStbDevices().isEmpty());
    DeviceInfo device = manager.getMulticastStbDevices().get(0);
    assertEquals("stb-1", device.getDeviceId());
    assertEquals(box.getControlAddress(), device.getCtrlAddress());

    StandIn.server();
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    StandIn.signIn("alice", "alice123");
    Activity card = Robolectric.setupActivity(Activity.class);
    PlayerActivity.forward(card, new PlayerActivity.Builder(MediaParams.VideoType.VOD, "m1", "movies", "movies").create());
    ActivityController<NewVodActivity> controller =
        Robolectric.buildActivity(NewVodActivity.class, shadowOf(card).getNextStartedActivity()).setup();
    NewVodActivity player = controller.get();
    try {
      StandIn.await(() -> player.findViewById(R.id.btn_dlna) != null && player.findViewById(R.id.btn_dlna).isShown());
      player.findViewById(R.id.btn_dlna).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      RecyclerView boxes = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
      StandIn.await(() -> boxes.findViewHolderForAdapterPosition(0) != null);
      boxes.findViewHolderForAdapterPosition(0).itemView.performClick();

      await(() -> shadowOf(player).peekNextStartedActivity() != null);
      assertEquals(MultiscreenControllerActivity.class.getName(),
          shadowOf(player).getNextStartedActivity().getComponent().getClassName());
      Map<String, String> state = state(device);
      assertEquals("m1", state.get("video_id"));
      assertEquals("vod", state.get("type"));
      assertEquals("play", state.get("state"));
    } finally {
      controller.pause().stop().destroy();
      StandIn.signIn(null, null);
    }
  }

  @Test
  public void theRemoteSeeksSendsTextAndKeys() throws Exception {
    await(() -> !manager.getMulticastStbDevices().isEmpty());
    DeviceInfo device = manager.getMulticastStbDevices().get(0);
    manager.setCurrentDevice(device);
    Map<String, String> push = DlnaTools.buildDLNAPushParams(new MediaParams("m1", "movies", "movies"));
    assertEquals("ok", send(device, new PushEvent(push)));

    MultiscreenControllerActivity remote = Robolectric.setupActivity(MultiscreenControllerActivity.class);
    SeekBar seekBar = remote.findViewById(R.id.multi_progress);
    await(() -> seekBar.isEnabled());
    seekBar.setProgress(600);
    shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 600, true);
    shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    await(() -> {
      try {
        return Integer.parseInt(state(device).get("now_pos")) >= 600;
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    });

    remote.findViewById(R.id.multi_btn_keyboard).performClick();
    assertEquals(MultiscreenInputActivity.class.getName(),
        shadowOf(remote).getNextStartedActivity().getComponent().getClassName());
    MultiscreenInputActivity input = Robolectric.setupActivity(MultiscreenInputActivity.class);
    ((EditText) input.findViewById(R.id.multi_edt_input)).setText("news at ten");
    input.findViewById(R.id.multi_btn_send).performClick();
    await(() -> {
      try {
        return "news at ten".equals(state(device).get("text"));
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    });

    remote.findViewById(R.id.multi_btn_back).performClick();
    await(() -> {
      try {
        return "stop".equals(state(device).get("state"));
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    });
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

/*
 * Robolectric tests of the multiscreen flow against SetTopBox instances that the tests start and
 * stop: discovery, pushing what the player plays, remote control, the device sheet, unbinding and
 * device expiry. setUp registers the binder of a set-up MultiCastService for its component on the
 * shadow application and starts one box; tearDown stops the box, the manager's service and the
 * service itself. The helpers poll the main looper until a condition holds, send an event to a
 * device and wait for its answer, find the discovered device for a box by control address, and
 * read a box's state through QueryStateEvent.
 */
package com.dalnorix.library.dlna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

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
import com.dalnorix.superme.phone.play.pop.DlnaDialog;
import com.dalnorix.superme.phone.play.tool.DlnaTools;

import java.time.Duration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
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
    Application app = RuntimeEnvironment.getApplication();
    service = Robolectric.setupService(MultiCastService.class);
    // Registering the binder from onBind makes a bindService call for this component connect to
    // the service set up above.
    shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MultiCastService.class),
        service.onBind(null));
    box = new SetTopBox(0);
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
    // Polls for up to 10 seconds, idling the main looper each round so posted callbacks such as
    // discovery results and dispatch answers run; the assertion fails the test on timeout.
    long end = System.currentTimeMillis() + 10000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
  }

  private String send(DeviceInfo device, IMultiscreenEvent event) throws InterruptedException {
    AtomicReference<String> answer = new AtomicReference<>();
    // Both callbacks store into the same reference, so an error comes back as a string starting
    // with "error" and is not thrown.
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
    // Waiting for a non-null value covers both success and error, since either one fills the
    // reference.
    await(() -> answer.get() != null);
    return answer.get();
  }

  /** The device that the discovery lists for the box, or null. */
  private DeviceInfo device(SetTopBox stb) {
    return manager.getMulticastStbDevices().stream()
        .filter(device -> stb.getControlAddress().equals(device.getCtrlAddress())).findFirst().orElse(null);
  }

  private Map<String, String> state(DeviceInfo device) throws InterruptedException {
    // The answer to QueryStateEvent is parsed into key-value pairs such as state, type, video_id,
    // now_pos and text.
    return new SimpleParser().parseString(send(device, new QueryStateEvent()));
  }

  @Test
  public void thePlayerPushesWhatItPlaysToTheBoxPickedAndOpensTheRemote() throws Exception {
    // A second box makes the picker show more than one row, so picking by name is exercised.
    SetTopBox other = new SetTopBox(0);
    other.start();
    StandIn.server();
    // Every media source reports a 600000 ms duration and no preparation delay.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    StandIn.signIn("alice", "alice123");
    Activity card = Robolectric.setupActivity(Activity.class);
    // forward records the started intent on card, and that intent then builds the NewVodActivity
    // under test.
    PlayerActivity.forward(card, new PlayerActivity.Builder(MediaParams.VideoType.VOD, "m1", "movies", "movies").create());
    ActivityController<NewVodActivity> controller =
        Robolectric.buildActivity(NewVodActivity.class, shadowOf(card).getNextStartedActivity()).setup();
    NewVodActivity player = controller.get();
    try {
      // Both boxes must be discovered before the DLNA button is pressed, or the sheet could list
      // fewer rows.
      await(() -> device(box) != null && device(other) != null);
      StandIn.await(() -> player.findViewById(R.id.btn_dlna) != null && player.findViewById(R.id.btn_dlna).isShown());
      player.findViewById(R.id.btn_dlna).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      // The click shows a dialog whose list holds one row per discovered box.
      RecyclerView boxes = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
      // Waiting for the second row means both rows have been laid out.
      StandIn.await(() -> boxes.findViewHolderForAdapterPosition(1) != null);
      // Each box is named by its own MAC; the other one is picked by its name.
      DeviceInfo picked = device(other);
      Set<String> names = new HashSet<>();
      View row = null;
      int rows = boxes.getAdapter().getItemCount();
      for (int position = 0; position < rows; position++) {
        View item = boxes.findViewHolderForAdapterPosition(position).itemView;
        String name = ((TextView) item.findViewById(R.id.device_name)).getText().toString();
        names.add(name);
        // The row whose text matches the converted name of the picked device is kept for the
        // click.
        row = name.equals(DlnaTools.convertDeviceName(picked)) ? item : row;
      }
      // The number of distinct names equals the row count only if no two boxes share a display
      // name.
      assertEquals(names.toString(), rows, names.size());
      // No row may fall back to the name used for an unknown device.
      assertFalse(names.toString(), names.contains("Super-TV-UNKNOWN"));
      row.performClick();

      // The remote controller may start only after asynchronous work, so the test waits for it
      // before checking.
      await(() -> shadowOf(player).peekNextStartedActivity() != null);
      assertEquals(MultiscreenControllerActivity.class.getName(),
          shadowOf(player).getNextStartedActivity().getComponent().getClassName());
      // The picked box must now play m1 as VOD, while the other box stays stopped.
      Map<String, String> state = state(picked);
      assertEquals("m1", state.get("video_id"));
      assertEquals("vod", state.get("type"));
      assertEquals("play", state.get("state"));
      assertEquals("stop", state(device(box)).get("state"));
    } finally {
      other.stop();
      // The finally block stops the second box, tears the activity down and signs out even when an
      // assertion failed.
      controller.pause().stop().destroy();
      StandIn.signIn(null, null);
    }
  }

  @Test
  public void theRemoteSeeksSendsTextAndKeys() throws Exception {
    await(() -> device(box) != null);
    DeviceInfo device = device(box);
    // No device is selected until setCurrentDevice; the remote opened below is checked against
    // this device.
    assertFalse(manager.isSelectedDevice());
    manager.setCurrentDevice(device);
    assertTrue(manager.isSelectedDevice());
    Map<String, String> push = DlnaTools.buildDLNAPushParams(new MediaParams("m1", "movies", "movies"));
    // The box answers ok to the push, so the remote has something playing to control.
    assertEquals("ok", send(device, new PushEvent(push)));

    MultiscreenControllerActivity remote = Robolectric.setupActivity(MultiscreenControllerActivity.class);
    SeekBar seekBar = remote.findViewById(R.id.multi_progress);
    // Waits until the remote enables its seek bar before seeking.
    await(() -> seekBar.isEnabled());
    seekBar.setProgress(600);
    // setProgress alone reports fromUser false, so the listener is driven by hand as a user drag
    // that ends at 600 and is then released.
    shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 600, true);
    shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    await(() -> {
      try {
        // now_pos at or past 600 means the seek reached the box; the lambda rethrows state's
        // InterruptedException unchecked because BooleanSupplier allows no checked exception.
        return Integer.parseInt(state(device).get("now_pos")) >= 600;
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    });

    remote.findViewById(R.id.multi_btn_keyboard).performClick();
    assertEquals(MultiscreenInputActivity.class.getName(),
        shadowOf(remote).getNextStartedActivity().getComponent().getClassName());
    // The input screen is set up directly, because the recorded intent only names the activity and
    // does not start it.
    MultiscreenInputActivity input = Robolectric.setupActivity(MultiscreenInputActivity.class);
    ((EditText) input.findViewById(R.id.multi_edt_input)).setText("news at ten");
    // The sent text should show up on the box as the text field of its state.
    input.findViewById(R.id.multi_btn_send).performClick();
    await(() -> {
      try {
        return "news at ten".equals(state(device).get("text"));
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    });

    // After the back button, the box's state must return to stop.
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
  public void theBoxSheetStopsLookingOnceItIsClosedWithBack() throws Exception {
    await(() -> device(box) != null);
    new DlnaDialog(Robolectric.setupActivity(Activity.class)).show();
    shadowOf(Looper.getMainLooper()).idle();
    Dialog sheet = ShadowDialog.getLatestDialog();
    RecyclerView boxes = sheet.findViewById(R.id.recycler_view);
    // When the sheet opens, only the box from setUp is listed.
    assertEquals(1, boxes.getAdapter().getItemCount());
    // cancel closes the sheet the way the back key would.
    sheet.cancel();
    SetTopBox other = new SetTopBox(0);
    other.start();
    try {
      await(() -> device(other) != null);
      // Five seconds of main-looper time let any later discovery results reach the closed sheet's
      // adapter, which must still hold a single row.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
      assertEquals(1, boxes.getAdapter().getItemCount());
    } finally {
      other.stop();
    }
  }

  @Test
  public void stoppingBeforeTheServiceConnectsStillUnbinds() {
    // Stops right after setUp, before any looper idle has delivered the connection, and still no
    // service connection may remain bound.
    manager.stopMulticastService();
    assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
  }

  @Test
  public void aBoxThatStopsAnsweringDropsOutOfTheList() throws Exception {
    await(() -> device(box) != null);
    box.stop();
    // Sleeps two announce intervals of real time, then advances the main looper just past the
    // expiry time so the silent box's entry can be dropped.
    Thread.sleep(MultiCastServiceConfig.ANNOUNCE_INTERVAL * 2);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(MultiCastServiceConfig.DEVICE_EXPIRE + 1));
    // The remaining device list serves as the failure message.
    assertNull(manager.getMulticastStbDevices().toString(), device(box));
  }
}

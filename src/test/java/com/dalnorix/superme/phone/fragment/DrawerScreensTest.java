package com.dalnorix.superme.phone.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.StandIn;
import com.dalnorix.superme.phone.activity.MainActivity;
import com.dalnorix.superme.phone.module.CollectManager;
import com.dalnorix.superme.phone.module.RecordManager;
import com.dalnorix.superme.phone.net.APIManager;
import com.dalnorix.superme.phone.net.bean.N40AVideoList;
import com.dalnorix.superme.phone.view.NaviGroupListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obdezo.agility.cache.DataCacheManager;
import org.obdezo.agility.net.HttpClientAgent.OnRequestAdapter;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicInteger;

/** The screens the drawer opens besides the home and category pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DrawerScreensTest {
  private ActivityController<MainActivity> controller;

  @Before
  public void setUp() throws Exception {
    StandIn.server();
  }

  @After
  public void tearDown() throws Exception {
    shadowOf(Looper.getMainLooper()).idle();
    controller.pause().stop().destroy();
    StandIn.signIn(null, null);
    APIManager.release();
    DataCacheManager.release();
  }

  private MainActivity start() throws Exception {
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity activity = controller.get();
    StandIn.await(() -> activity.findViewById(R.id.splash_content) == null);
    return activity;
  }

  private static void openFromDrawer(MainActivity activity, String entry) {
    NaviGroupListView menu = activity.findViewById(R.id.navi_group_list_view);
    for (int i = 0; i < menu.getChildCount(); i++) {
      if (menu.getChildAt(i) instanceof TextView && entry.contentEquals(((TextView) menu.getChildAt(i)).getText())) {
        menu.getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return;
      }
    }
    throw new AssertionError(entry);
  }

  /** Adds titles to the signed-in user's history (or favourites) and waits for the answers. */
  private static void add(boolean history, String... videoIds) throws Exception {
    AtomicInteger answers = new AtomicInteger();
    OnRequestAdapter<N40AVideoList> counted = new OnRequestAdapter<N40AVideoList>() {
      @Override
      public void onDeliverSuccess(N40AVideoList list) {
        answers.incrementAndGet();
      }

      @Override
      public void onDeliverError(Exception e) {
        answers.incrementAndGet();
      }
    };
    for (String videoId : videoIds) {
      if (history) {
        RecordManager.getInstance().insert(videoId, 0, 0, "0", "0", 60000, 0, "movies", "movies", counted);
      } else {
        CollectManager.getInstance().insert(videoId, 0, 0, "0", "0", 0, 0, "movies", "movies", counted);
      }
    }
    StandIn.await(() -> answers.get() == videoIds.length);
  }

  private static GridView grid(MainActivity activity, int count) throws InterruptedException {
    StandIn.await(() -> activity.findViewById(R.id.list) != null
        && ((GridView) activity.findViewById(R.id.list)).getCount() == count);
    return activity.findViewById(R.id.list);
  }

  @Test
  public void theHistoryListsSelectsDeletesAndPlays() throws Exception {
    MainActivity activity = start();
    StandIn.signIn("alice", "alice123");
    add(true, "m1", "m3", "s1");
    openFromDrawer(activity, "History");
    GridView list = grid(activity, 3);

    String first = ((N40AVideoList.Index) list.getItemAtPosition(0)).arg_list.get("video_id");
    list.performItemClick(list.getChildAt(0), 0, 0);
    assertEquals(first, shadowOf(activity).getNextStartedActivity().getBundleExtra("args").getString("video_id"));

    list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
    shadowOf(Looper.getMainLooper()).idle();
    list.getChildAt(0).findViewById(R.id.check_layout).performClick();
    activity.findViewById(R.id.tv_pop_delete).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    grid(activity, 2);
    assertTrue(RecordManager.getInstance().isRecorded(first) == null);
  }

  @Test
  public void favouritesAreDeletedAll() throws Exception {
    MainActivity activity = start();
    StandIn.signIn("alice", "alice123");
    add(false, "m1", "m2");
    openFromDrawer(activity, "Favourites");
    grid(activity, 2);

    activity.findViewById(R.id.tv_right).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    StandIn.await(() -> CollectManager.getInstance().getAll().isEmpty());
    assertEquals(0, StandIn.get("/n40_a?nns_func=get_collect_list_v2&nns_user_id=u1")
        .getJSONObject("l").getJSONArray("il").length());
  }
}

/*
 * Opens VodVideoListActivity for the Movies category against StandIn's server and checks paging,
 * pull-to-refresh, a tap on an item and recovery when the server is down. open() lets the
 * activity's own start method build the intent, so the extras are the ones the app sends. drag()
 * sends a finger gesture to the drag wrapper.
 */
package com.dalnorix.superme.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.StandIn;
import com.dalnorix.superme.phone.fragment.HomeFragment;
import com.dalnorix.superme.phone.net.APIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obdezo.agility.cache.DataCacheManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VodVideoListActivityTest {
  private ActivityController<VodVideoListActivity> controller;

  @Before
  public void setUp() throws Exception {
    StandIn.server();
  }

  @After
  public void tearDown() {
    shadowOf(Looper.getMainLooper()).idle();
    controller.pause().stop().destroy();
    APIManager.release();
    DataCacheManager.release();
  }

  /** Opens the list as a category page's "more" does. */
  private VodVideoListActivity open() {
    Activity home = Robolectric.setupActivity(Activity.class);
    VodVideoListActivity.start(home, "Movies", HomeFragment.TYPE_CATEGORY_VOD, "movies", "movies", true);
    // The intent is read from the plain activity that start() was called on, then used to build
    // the list activity.
    Intent intent = shadowOf(home).getNextStartedActivity();
    controller = Robolectric.buildActivity(VodVideoListActivity.class, intent).setup();
    return controller.get();
  }

  private static RecyclerView list(VodVideoListActivity activity) {
    return activity.findViewById(R.id.recycler_vod_list);
  }

  /** A finger drawn over view from one height to another. */
  static void drag(View view, float fromY, float toY) {
    // Sends down, ten moves 16 ms apart, and up at 200 ms, all at the view's horizontal centre.
    // From 800 to 100, move 5 lands at 800 + (100 - 800) * 5 / 10 = 450. It is package-private so
    // SearchActivityTest can use it.
    long down = SystemClock.uptimeMillis();
    float x = view.getWidth() / 2f;
    view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
    for (int step = 1; step <= 10; step++) {
      float y = fromY + (toY - fromY) * step / 10;
      view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 16, MotionEvent.ACTION_MOVE, x, y, 0));
    }
    view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x, toY, 0));
  }

  @Test
  public void aCategoryListPagesRefreshesAndPlays() throws Exception {
    VodVideoListActivity activity = open();
    RecyclerView list = list(activity);
    // The first page holds 18 items. Dragging up at the end loads the next page, bringing the
    // count to 20 with Morning Rain last.
    StandIn.await(() -> list.getAdapter().getItemCount() == 18);
    View wrapper = activity.findViewById(R.id.drag_vod_list);

    list.scrollToPosition(17);
    shadowOf(Looper.getMainLooper()).idle();
    drag(wrapper, wrapper.getHeight() * 0.8f, wrapper.getHeight() * 0.1f);
    StandIn.await(() -> list.getAdapter().getItemCount() == 20);
    list.scrollToPosition(19);
    // scrollToPosition takes effect only on layout, so this waits for the holder at 19 to exist
    // before reading it.
    StandIn.await(() -> list.findViewHolderForAdapterPosition(19) != null);
    assertEquals("Morning Rain", ((TextView) list.findViewHolderForAdapterPosition(19).itemView
        .findViewById(R.id.tv_item_name)).getText().toString());

    list.scrollToPosition(0);
    shadowOf(Looper.getMainLooper()).idle();
    // Dragging down from the top reloads the list, dropping it back to the first page's 18 items.
    drag(wrapper, wrapper.getHeight() * 0.1f, wrapper.getHeight() * 0.9f);
    StandIn.await(() -> list.getAdapter().getItemCount() == 18);

    StandIn.await(() -> list.findViewHolderForAdapterPosition(0) != null);
    list.findViewHolderForAdapterPosition(0).itemView.performClick();
    Bundle args = shadowOf(activity).getNextStartedActivity().getBundleExtra("args");
    assertEquals("m1", args.getString("video_id"));
  }

  @Test
  public void withTheServerDownTheNetworkErrorShowsAndATapRetries() throws Exception {
    // The finally block restarts the server even if the wait fails, so the tap below can reload
    // and later tests find it running.
    StandIn.stop();
    VodVideoListActivity activity;
    try {
      activity = open();
      StandIn.await(() -> activity.findViewById(R.id.load_status_view).isShown());
    } finally {
      StandIn.server();
    }
    // After the retry the list holds the first page again and the error view is hidden.
    assertEquals("Network unavailable, tap to retry", ((TextView) activity.findViewById(R.id.tv_error)).getText().toString());
    activity.findViewById(R.id.load_status_view).performClick();
    StandIn.await(() -> list(activity).getAdapter().getItemCount() == 18);
    assertTrue(!activity.findViewById(R.id.load_status_view).isShown());
  }
}

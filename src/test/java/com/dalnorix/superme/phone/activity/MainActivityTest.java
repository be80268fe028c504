/*
 * Starts MainActivity on a 360x640 dp xhdpi screen against StandIn's server and checks what the
 * home page, a category page and the error view show for the served catalogue. setUp only makes
 * sure the server runs, and rows() waits until the content recycler has items. tearDown drains the
 * main looper before destroying the activity, then releases APIManager and DataCacheManager so
 * data loaded in one test is gone in the next.
 */
package com.dalnorix.superme.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.StandIn;
import com.dalnorix.superme.phone.adapter.HomeRecyclerAdapter;
import com.dalnorix.superme.phone.adapter.HomeRecyclerAdapter.RecyclerData;
import com.dalnorix.superme.phone.net.APIManager;
import com.dalnorix.superme.phone.view.NaviGroupListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obdezo.agility.cache.DataCacheManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainActivityTest {
  /**
   * Set by start(); tearDown destroys it, so each test must call start() first.
   */
  private ActivityController<MainActivity> controller;

  @Before
  public void setUp() throws Exception {
    StandIn.server();
  }

  @After
  public void tearDown() {
    shadowOf(Looper.getMainLooper()).idle();
    controller.destroy();
    APIManager.release();
    DataCacheManager.release();
  }

  private MainActivity start() {
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    return controller.get();
  }

  /**
   * Waits until the recycler exists, has an adapter and holds at least one row, then returns that
   * adapter.
   */
  private static HomeRecyclerAdapter rows(MainActivity activity) throws InterruptedException {
    StandIn.await(() -> {
      RecyclerView list = activity.findViewById(R.id.recycler_content);
      return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
    });
    return (HomeRecyclerAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_content)).getAdapter();
  }

  /**
   * Collects text depth-first in child order; views that are neither TextView nor ViewGroup add
   * nothing.
   */
  private static List<String> texts(View parent) {
    List<String> texts = new ArrayList<>();
    if (parent instanceof TextView) {
      texts.add(((TextView) parent).getText().toString());
    } else if (parent instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) parent).getChildCount(); i++) {
        texts.addAll(texts(((android.view.ViewGroup) parent).getChildAt(i)));
      }
    }
    return texts;
  }

  @Test
  public void startsToTheHomeScreenWithBannerRowsAndMenu() throws Exception {
    MainActivity activity = start();
    HomeRecyclerAdapter rows = rows(activity);

    // The home layout as served has the banner with three entries at row 0 and the Movies title at
    // row 1. Row 2 holds six items, and row 6 begins with a live item.
    RecyclerData banner = rows.getItem(0);
    assertEquals(RecyclerData.TYPE_HEAD, banner.type);
    assertEquals("The Long Road", banner.contentHead.get(0).name);
    assertEquals(3, banner.contentHead.size());
    assertEquals("Movies", rows.getItem(1).contentTitle.name);
    assertEquals(6, rows.getItem(2).contentItems.size());
    assertEquals(RecyclerData.TYPE_ITEM_LIVE, rows.getItem(6).contentItems.get(0).type);
    List<String> menu = texts(activity.findViewById(R.id.navi_group_list_view));
    assertTrue(menu.toString(), menu.containsAll(List.of("Home", "Movies", "Series", "Live TV")));

    // What the README's start command leaves: the home screen as drawn, once the splash is gone.
    StandIn.await(() -> activity.findViewById(R.id.splash_content) == null);
    View screen = activity.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(bitmap));
    // The file goes to target/ under the working directory. compress returns false if the PNG
    // could not be written, which fails the test.
    try (OutputStream out = new FileOutputStream("target/home-screen.png")) {
      assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
    }
  }

  @Test
  public void aCategoryPageShowsItsRows() throws Exception {
    MainActivity activity = start();
    rows(activity);
    NaviGroupListView menu = activity.findViewById(R.id.navi_group_list_view);
    // Clicks every menu child whose text is Series and skips the rest.
    for (int i = 0; i < menu.getChildCount(); i++) {
      if (menu.getChildAt(i) instanceof TextView && "Series".contentEquals(((TextView) menu.getChildAt(i)).getText())) {
        menu.getChildAt(i).performClick();
      }
    }
    // The home page starts with TYPE_HEAD, so a first row of TYPE_TITLE_MORE marks the category
    // page and keeps the wait from stopping on home rows.
    StandIn.await(() -> {
      RecyclerView list = activity.findViewById(R.id.recycler_content);
      return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0
          && ((HomeRecyclerAdapter) list.getAdapter()).getItem(0).type == RecyclerData.TYPE_TITLE_MORE;
    });
    HomeRecyclerAdapter series = (HomeRecyclerAdapter) ((RecyclerView) activity.findViewById(R.id.recycler_content)).getAdapter();
    assertEquals("Series", series.getItem(0).contentTitle.name);
    assertEquals("River Town", series.getItem(1).contentItems.get(0).name);
    assertEquals(3, series.getItem(1).contentItems.size());
  }

  @Test
  public void withTheServerDownTheErrorViewShowsAndATapRetries() throws Exception {
    // Stopping the server before the activity starts makes its first load fail. The finally block
    // restarts it even if the wait times out, so the retry below and later tests find it running.
    StandIn.stop();
    MainActivity activity;
    try {
      activity = start();
      StandIn.await(() -> activity.findViewById(R.id.view_error) != null
          && activity.findViewById(R.id.view_error).getVisibility() == View.VISIBLE);
    } finally {
      StandIn.server();
    }
    activity.findViewById(R.id.view_error).performClick();
    assertEquals("Movies", rows(activity).getItem(1).contentTitle.name);
  }
}

/*
 * Drives SearchActivity against StandIn's server. setUp calls StandIn.startUp, which waits until
 * APIManager gives the search request its base URL from the service directory, then builds the
 * activity. search() types a key and fires the keyboard's search action. tearDown drains the main
 * looper, takes the activity down and releases the API and cache managers.
 */
package com.dalnorix.superme.phone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.StandIn;
import com.dalnorix.superme.phone.net.APIManager;
import com.dalnorix.superme.phone.view.FlowLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obdezo.agility.cache.DataCacheManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchActivityTest {
  private ActivityController<SearchActivity> controller;

  @Before
  public void setUp() throws Exception {
    StandIn.startUp();
    controller = Robolectric.buildActivity(SearchActivity.class).setup();
  }

  @After
  public void tearDown() {
    shadowOf(Looper.getMainLooper()).idle();
    controller.pause().stop().destroy();
    APIManager.release();
    DataCacheManager.release();
  }

  private static void search(SearchActivity activity, String key) {
    EditText box = activity.findViewById(R.id.edit_search);
    box.setText(key);
    box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
  }

  @Test
  public void aSearchPagesItsResultsAndATapPlays() throws Exception {
    SearchActivity activity = controller.get();
    search(activity, "r");
    GridView results = activity.findViewById(R.id.grid_result);
    // The first page holds 18 results.
    StandIn.await(() -> results.getAdapter() != null && results.getAdapter().getCount() == 18);

    View wrapper = activity.findViewById(R.id.drag_search_list);
    // Selecting the last result scrolls to the end. Dragging up from 80% to 10% of the wrapper's
    // height there loads the next page, which here adds one result.
    results.setSelection(17);
    shadowOf(Looper.getMainLooper()).idle();
    VodVideoListActivityTest.drag(wrapper, wrapper.getHeight() * 0.8f, wrapper.getHeight() * 0.1f);
    StandIn.await(() -> results.getAdapter().getCount() == 19);

    results.setSelection(0);
    shadowOf(Looper.getMainLooper()).idle();
    results.getChildAt(0).findViewById(R.id.layout_recom_item).performClick();
    // A tap on the first result starts a screen whose "args" bundle holds video id m1.
    assertEquals("m1", shadowOf(activity).getNextStartedActivity().getBundleExtra("args").getString("video_id"));
  }

  @Test
  public void anEmptySearchIsRefused() {
    SearchActivity activity = controller.get();
    // A key of only spaces is refused with a toast, and the results list stays hidden.
    search(activity, "   ");
    assertEquals("Please enter a keyword", ShadowToast.getTextOfLatestToast());
    assertFalse(activity.findViewById(R.id.drag_search_list).isShown());
  }

  @Test
  public void hotWordsSearchAndTheHistoryIsKeptUntilDeleted() throws Exception {
    SearchActivity activity = controller.get();
    ListView hotWords = activity.findViewById(R.id.list_hot_search);
    StandIn.await(() -> hotWords.getAdapter() != null && hotWords.getAdapter().getCount() == 4);
    assertEquals("River Town", hotWords.getAdapter().getItem(0));

    // Clicking hot word 0 with no view searches for it, finding one result.
    hotWords.performItemClick(null, 0, 0);
    GridView results = activity.findViewById(R.id.grid_result);
    StandIn.await(() -> results.getAdapter().getCount() == 1);

    // The history outlives the screen.
    controller.pause().stop().destroy();
    // The rebuilt activity must show the search just made at the head of the history.
    controller = Robolectric.buildActivity(SearchActivity.class).setup();
    SearchActivity again = controller.get();
    FlowLayout history = again.findViewById(R.id.flowlayout_history);
    assertEquals("River Town", ((TextView) history.getChildAt(0)).getText().toString());

    again.findViewById(R.id.btn_delete_history).performClick();
    // Deleting needs the dialog's confirm. The second rebuild shows the history stays gone rather
    // than coming back.
    ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    assertFalse(again.findViewById(R.id.layout_search_history).isShown());
    controller.pause().stop().destroy();
    controller = Robolectric.buildActivity(SearchActivity.class).setup();
    assertFalse(controller.get().findViewById(R.id.layout_search_history).isShown());
  }
}

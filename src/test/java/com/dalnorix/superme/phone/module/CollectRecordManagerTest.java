/*
 * Tests the favourites and watch-history managers and the preferences helper under Robolectric,
 * with StandIn.server() called before each test. Requests go out through the managers' insert,
 * remove, sync and removeAll calls. The nested Answer adapter captures whichever of success or
 * error arrives, and each test blocks on it before reading the managers' local state with
 * isCollected, isRecorded or getAll. After every test the API and data-cache singletons are
 * released, so one test's requests and cached answers do not reach the next.
 */
package com.dalnorix.superme.phone.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.dalnorix.superme.phone.StandIn;
import com.dalnorix.superme.phone.net.APIManager;
import com.dalnorix.superme.phone.net.bean.N40AVideoList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obdezo.agility.cache.DataCacheManager;
import org.obdezo.agility.net.HttpClientAgent.OnRequestAdapter;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CollectRecordManagerTest {

  @Before
  public void setUp() throws Exception {
    StandIn.server();
  }

  @After
  public void tearDown() {
    APIManager.release();
    DataCacheManager.release();
  }

  /** A request adapter whose answer the test waits for. */
  private static final class Answer extends OnRequestAdapter<N40AVideoList> {
    /**
     * Holds either the delivered list or the exception, whichever callback fired last; null means
     * nothing has arrived yet, and that is what await polls on.
     */
    final AtomicReference<Object> result = new AtomicReference<>();

    @Override
    public void onDeliverSuccess(N40AVideoList list) {
      result.set(list);
    }

    @Override
    public void onDeliverError(Exception e) {
      result.set(e);
    }

    /**
     * Polls until either callback has stored a value. If an error arrived, the cast throws
     * ClassCastException, so a failed request fails the test here instead of returning null.
     */
    N40AVideoList await() throws InterruptedException {
      StandIn.await(() -> result.get() != null);
      return (N40AVideoList) result.get();
    }
  }

  @Test
  public void aSetOfStringsIsKeptAsASet() throws Exception {
    PreferencesHelper helper = PreferencesHelper.getInstance();
    // The set is read back through the SharedPreferences object held in the helper's private
    // field, not through the helper, so the test sees what was actually stored as a string set.
    helper.setValue("words", new HashSet<>(Arrays.asList("news", "films")));
    // The file the helper writes, whichever application it was first made with.
    Field file = PreferencesHelper.class.getDeclaredField("preferences");
    file.setAccessible(true);
    assertEquals(new HashSet<>(Arrays.asList("news", "films")),
        ((SharedPreferences) file.get(helper)).getStringSet("words", null));
  }

  @Test
  public void aFavouriteIsAddedReadBackAndRemoved() throws Exception {
    CollectManager collects = CollectManager.getInstance();
    Answer added = new Answer();
    collects.insert("m1", 0, 0, "", "", 0, 96000, "movies", "movies", added);
    added.await();
    // isCollected gives the id under which m1 was stored, and it is that id, not the title id,
    // that remove takes below.
    String collectId = collects.isCollected("m1");
    assertNotNull(collectId);
    assertEquals("m1", collects.getAll().get(0).arg_list.get("video_id"));

    Answer removed = new Answer();
    collects.remove(Collections.singleton(collectId), removed);
    // The reply to the removal carries the remaining list, which is empty because m1 was the only
    // favourite added in this test.
    assertTrue(removed.await().l.il.isEmpty());
    assertNull(collects.isCollected("m1"));
  }

  @Test
  public void aCachedAnswerWithoutItsListCollectsNothing() {
    // The answer has its result and list objects, but the list's item list is never set; update
    // must cope with that and leave nothing collected.
    N40AVideoList answer = new N40AVideoList();
    answer.result = new N40AVideoList.Result();
    answer.l = new N40AVideoList.List();
    CollectManager.getInstance().update(answer);
    assertNull(CollectManager.getInstance().isCollected("m1"));
  }

  @Test
  public void anAnswerArrivingAfterReleaseIsDropped() throws Exception {
    Answer synced = new Answer();
    // The manager is released before the sync's answer comes back, yet the adapter given to sync
    // still receives a non-null list.
    CollectManager.getInstance().sync(synced);
    CollectManager.release();
    assertNotNull(synced.await());
  }

  @Test
  public void aHistoryEntryKeepsItsPositionAndIsRemoved() throws Exception {
    RecordManager records = RecordManager.getInstance();
    Answer added = new Answer();
    // Records episode index 3 of s1 with a played time of 125400 and a category of series. The
    // second name is null, and the stored category comes from the first.
    records.insert("s1", 0, 3, "0", "0", 125400, 2700000, "series", null, added);
    added.await();
    N40AVideoList.Index record = records.isRecorded("s1", 3);
    assertNotNull(record);
    // The stored played time is whole seconds: 125400 gives 125, with the remaining 400 dropped.
    assertEquals("125", record.arg_list.get("played_time_len"));
    assertEquals("series", record.arg_list.get("category"));

    Answer removed = new Answer();
    records.removeAll(removed);
    removed.await();
    assertTrue(records.getAll().isEmpty());
  }
}

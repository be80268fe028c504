/*
 * Tests how APIManager sends requests and hands back answers. Each test starts a LoopbackServer
 * and registers it in APIPrefixPool as the address of the n21_a and n40_a services. Beans run
 * through APIManager.execute; the server records each raw query string and answers with the status
 * and body the test set. LoopbackServer.await runs the main looper until a callback has stored its
 * result. Teardown stops the server and drops the pool, the manager and the cache, so no address
 * or cached answer reaches the next test.
 */
package com.dalnorix.superme.phone.net;

import static com.dalnorix.superme.phone.net.LoopbackServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.dalnorix.superme.phone.StandIn;
import com.dalnorix.superme.phone.net.bean.N21A1GetHotWord;
import com.dalnorix.superme.phone.net.bean.N36A1GetInitMetaData;
import com.dalnorix.superme.phone.net.bean.N40AAddVideo;
import com.dalnorix.superme.phone.net.bean.N40AVideoList;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obdezo.agility.cache.DataCacheManager;
import org.obdezo.agility.net.HttpClientAgent;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class APIManagerTest {
  private LoopbackServer server;

  @Before
  public void setUp() throws Exception {
    server = new LoopbackServer();
    // From here on, requests for these two services go to the loopback server's own paths.
    APIPrefixPool.getInstance().addFrom("n21_a", server.url("/n21_a.php"));
    APIPrefixPool.getInstance().addFrom("n40_a", server.url("/n40_a.php"));
  }

  @After
  public void tearDown() {
    server.close();
    // Setting the static instance to null discards the prefixes that setUp added.
    APIPrefixPool.instance = null;
    APIManager.release();
    DataCacheManager.release();
  }

  @Test
  public void startUpFillsThePrefixesFromN1() throws Exception {
    // The expected n36 prefix is the N1 address with its file name swapped, for example a URL
    // ending in n1_a.php ending in n36_a instead.
    String n36 = StandIn.server().getN1Url().replace("n1_a.php", "n36_a");
    // Starting the base request controller is what fills the prefixes. The test waits until
    // APIManager reports the derived n36 prefix as the base URL for an n36 bean.
    new BaseRequestController().start();
    StandIn.await(() -> n36.equals(APIManager.getInstance().getBaseUrl(new N36A1GetInitMetaData())));
  }

  @Test
  public void anItemWithoutArgumentsOrValuesFindsEmptyArguments() {
    Gson gson = new Gson();
    // Two cases: an item with no arg_list at all, and one whose only argument has a key but no
    // value. Both must give an empty string for the argument, not null.
    assertEquals("", gson.fromJson("{\"action\":\"m_open_detail_page\"}",
        N36A1GetInitMetaData.Response.ItemData.class).findArg("template_id"));
    assertEquals("", gson.fromJson("{\"arg_list\":[{\"k\":\"template_id\"}]}",
        N36A1GetInitMetaData.Response.ItemData.class).findArg("template_id"));
  }

  @Test
  public void responseIsParsedAndDeliveredOnTheMainThread() throws Exception {
    // The body opens with a byte-order mark, so parsing has to skip it. The callback records the
    // thread it runs on so the test can check delivery on the main looper's thread.
    server.body = "\ufeff{\"count\":1,\"hot_word_list\":[{\"name\":\"news\",\"count\":7}]}";
    AtomicReference<N21A1GetHotWord.Response> result = new AtomicReference<>();
    AtomicReference<Thread> thread = new AtomicReference<>();
    N21A1GetHotWord hotWord = new N21A1GetHotWord();
    hotWord.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N21A1GetHotWord.Response>() {
      @Override
      public void onDeliverSuccess(N21A1GetHotWord.Response response) {
        thread.set(Thread.currentThread());
        result.set(response);
      }

      @Override
      public void onDeliverError(Exception e) {
        throw new AssertionError(e);
      }
    });
    APIManager.getInstance().execute(hotWord);
    await(() -> result.get() != null);

    assertEquals(Looper.getMainLooper().getThread(), thread.get());
    assertEquals("news", result.get().hot_word_list.get(0).name);
    // The server keeps the raw query of each GET, so the bean's function name, page size and
    // output type are checked as parameters in that string.
    String query = server.queries.get(0);
    assertTrue(query, query.contains("nns_func=hot_word_list"));
    assertTrue(query, query.contains("nns_page_size=10"));
    assertTrue(query, query.contains("nns_output_type=json"));
  }

  @Test
  public void aFailedRequestIsDeliveredAsAnError() throws Exception {
    // Every answer now carries status 500, and the delivered error's message must name that
    // status.
    server.status = 500;
    AtomicReference<Exception> error = new AtomicReference<>();
    N21A1GetHotWord hotWord = new N21A1GetHotWord();
    hotWord.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N21A1GetHotWord.Response>() {
      @Override
      public void onDeliverSuccess(N21A1GetHotWord.Response response) {
        throw new AssertionError("no success expected");
      }

      @Override
      public void onDeliverError(Exception e) {
        error.set(e);
      }
    });
    APIManager.getInstance().execute(hotWord);
    await(() -> error.get() != null);
    assertTrue(error.get().getMessage(), error.get().getMessage().contains("500"));
  }

  @Test
  public void aSecondRequestUnderCacheNetwork1IsServedFromTheCache() throws Exception {
    // Two identical requests with different bodies. The first has no cached answer and gets count
    // 2 from the network. The second is answered from the cache with count 2, even though the
    // server was queried again and answered 3.
    server.body = "{\"count\":2,\"hot_word_list\":[]}";
    List<Boolean> first = request();
    server.body = "{\"count\":3,\"hot_word_list\":[]}";
    List<Boolean> second = request();

    assertEquals(List.of(false), first);
    // The cached answer comes; the network's newer one is not delivered.
    assertEquals(List.of(true), second);
    // Both requests still reach the server, one query each.
    assertEquals(2, server.queries.size());
  }

  /**
   * Runs one hot-word request and returns the isFromCache flag of every delivery, in order. It
   * also asserts that the first delivered count is 2, the value in the first body.
   */
  private List<Boolean> request() throws Exception {
    List<Boolean> fromCache = new ArrayList<>();
    List<Integer> counts = new ArrayList<>();
    // Queries seen before this request, so the wait can tell when this request itself has reached
    // the server.
    int before = server.queries.size();
    N21A1GetHotWord hotWord = new N21A1GetHotWord();
    hotWord.setOnRequestAdapter(new CacheRequestAdapter<N21A1GetHotWord.Response>() {
      @Override
      public void onDeliverSuccess(N21A1GetHotWord.Response result, boolean isFromCache) {
        fromCache.add(isFromCache);
        counts.add(result.count);
      }

      @Override
      public void onDeliverError(Exception e, boolean isCache) {
        throw new AssertionError(e);
      }
    });
    APIManager.getInstance().execute(hotWord);
    await(() -> server.queries.size() > before && !fromCache.isEmpty());
    // Let a network answer arrive, if one were to be delivered.
    Thread.sleep(200);
    await(() -> true);
    assertEquals(2, (int) counts.get(0));
    return fromCache;
  }

  @Test
  public void aBeansFieldsReachTheQueryWithoutItsIgnoredConstants() throws Exception {
    server.body = "{\"result\":{\"state\":0},\"l\":{\"il\":[]}}";
    AtomicReference<N40AVideoList> result = new AtomicReference<>();
    // FUNC_RECORD selects the function that the query shows as nns_func=add_playlist_v2.
    N40AAddVideo add = new N40AAddVideo(N40AAddVideo.FUNC_RECORD);
    add.nns_video_id = "v9";
    add.nns_video_index = 3;
    add.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N40AVideoList>() {
      @Override
      public void onDeliverSuccess(N40AVideoList response) {
        result.set(response);
      }

      @Override
      public void onDeliverError(Exception e) {
        throw new AssertionError(e);
      }
    });
    APIManager.getInstance().execute(add);
    await(() -> result.get() != null);

    String query = server.queries.get(0);
    assertTrue(query, query.contains("nns_func=add_playlist_v2"));
    assertTrue(query, query.contains("nns_video_id=v9"));
    assertTrue(query, query.contains("nns_video_index=3"));
    // The bean's FUNC_ constants must not be sent as parameters, although they belong to the same
    // class as the fields that are.
    assertFalse(query, query.contains("FUNC_"));
    // Fields left null are not sent.
    assertFalse(query, query.contains("nns_category_id"));
    // The answer's empty item list must parse to an empty list, not null.
    assertTrue(result.get().l.il.isEmpty());
  }
}

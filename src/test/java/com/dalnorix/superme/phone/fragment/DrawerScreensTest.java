/*
 * Drives the drawer's other screens on MainActivity: History and Favourites grids, the account web
 * page and its script bridge, Share, and Settings with cache, language and the About page. start()
 * launches MainActivity and waits for the splash content to go. openFromDrawer clicks the drawer
 * item whose text matches, and StandIn.await then polls for the outcome. Script calls are made by
 * invoking the JSWebView's registered bridge object directly through page(). tearDown uses
 * controller without a null check, so each test begins with start(); it also signs out and
 * releases the API and cache singletons.
 */
package com.dalnorix.superme.phone.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.StandIn;
import com.dalnorix.superme.phone.activity.AboutUsActivity;
import com.dalnorix.superme.phone.activity.MainActivity;
import com.dalnorix.superme.phone.activity.SwitchLanguageActivity;
import com.dalnorix.superme.phone.activity.WebActivity;
import com.dalnorix.superme.phone.module.AccountManager;
import com.dalnorix.superme.phone.module.CollectManager;
import com.dalnorix.superme.phone.module.LanguageController;
import com.dalnorix.superme.phone.module.RecordManager;
import com.dalnorix.superme.phone.net.APIManager;
import com.dalnorix.superme.phone.net.bean.N40AVideoList;
import com.dalnorix.superme.phone.plantform.FBPlatform;
import com.dalnorix.superme.phone.plantform.Platform;
import com.dalnorix.superme.phone.utils.Tools;
import com.dalnorix.superme.phone.view.JSWebView;
import com.dalnorix.superme.phone.view.NaviGroupListView;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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
    // Runs queued main-thread work before the activity and singletons are released, so posted
    // callbacks don't run after them.
    shadowOf(Looper.getMainLooper()).idle();
    controller.pause().stop().destroy();
    StandIn.signIn(null, null);
    APIManager.release();
    DataCacheManager.release();
  }

  private MainActivity start() throws Exception {
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    MainActivity activity = controller.get();
    // The drawer entries are only used after the splash content has been removed.
    StandIn.await(() -> activity.findViewById(R.id.splash_content) == null);
    return activity;
  }

  private static void openFromDrawer(MainActivity activity, String entry) {
    NaviGroupListView menu = activity.findViewById(R.id.navi_group_list_view);
    for (int i = 0; i < menu.getChildCount(); i++) {
      // Only direct children are scanned, and the text must equal entry exactly; contentEquals
      // compares the CharSequence, so styled text still matches.
      if (menu.getChildAt(i) instanceof TextView && entry.contentEquals(((TextView) menu.getChildAt(i)).getText())) {
        menu.getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return;
      }
    }
    // The assertion carries the entry that matched no drawer item.
    throw new AssertionError(entry);
  }

  /** Adds titles to the signed-in user's history (or favourites) and waits for the answers. */
  private static void add(boolean history, String... videoIds) throws Exception {
    // Each insert answers through the counted adapter on success or error alike, so the wait ends
    // after one answer per id (3 for m1, m3, s1) whether or not the server stored them.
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

  /**
   * Waits until the list exists and holds exactly count items, so it also serves to wait for a
   * deletion to shrink the list.
   */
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

    // The first item's video_id comes from its arg_list; clicking it must start a screen whose
    // "args" bundle carries the same id.
    String first = ((N40AVideoList.Index) list.getItemAtPosition(0)).arg_list.get("video_id");
    list.performItemClick(list.getChildAt(0), 0, 0);
    assertEquals(first, shadowOf(activity).getNextStartedActivity().getBundleExtra("args").getString("video_id"));

    // The long-press enters selection mode; after idle, the first row's check layout is clicked to
    // select it before deleting.
    list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
    shadowOf(Looper.getMainLooper()).idle();
    list.getChildAt(0).findViewById(R.id.check_layout).performClick();
    activity.findViewById(R.id.tv_pop_delete).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    // Waiting for 2 items confirms the list dropped the row; isRecorded returning null shows
    // RecordManager dropped it too.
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

    // The right-hand title button deletes every favourite once confirmed.
    activity.findViewById(R.id.tv_right).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    StandIn.await(() -> CollectManager.getInstance().getAll().isEmpty());
    // The collect list for u1 is read back from the server, so the deletion must have reached it,
    // not only the local CollectManager.
    assertEquals(0, StandIn.get("/n40_a?nns_func=get_collect_list_v2&nns_user_id=u1")
        .getJSONObject("l").getJSONArray("il").length());
  }

  /** The page's call of the app's handler name. */
  private static void page(JSWebView web, String name, JSONObject value) throws InterruptedException {
    ((JSWebView) shadowOf(web).getJavascriptInterface(JSWebView.BRIDGE_NAME)).call(name, value.toString());
    // The bridge call above passes the JSON as a string, as the page's script would; idle then
    // runs what the handler posts, so callers see the result at once.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Waits until the account screen's JSWebView exists and has loaded some URL, which the tests
   * then inspect.
   */
  private static JSWebView accountPage(MainActivity activity) throws InterruptedException {
    openFromDrawer(activity, "Account");
    StandIn.await(() -> activity.findViewById(R.id.web) != null
        && shadowOf((JSWebView) activity.findViewById(R.id.web)).getLastLoadedUrl() != null);
    return activity.findViewById(R.id.web);
  }

  @Test
  public void theAccountPageSignsInAndOutThroughItsScript() throws Exception {
    MainActivity activity = start();
    JSWebView web = accountPage(activity);
    String login = shadowOf(web).getLastLoadedUrl();
    // Signed out, the account page loads the login page with nns_target=0, unlike the 1 seen when
    // WebActivity opens it with add_param.
    assertTrue(login, login.contains("/web/login.html?") && login.contains("nns_target=0"));

    // The JSON handed to onLogin is what the server's /web/login answers for alice.
    page(web, "onLogin", StandIn.get("/web/login?name=alice&password=alice123"));
    assertEquals("u1", AccountManager.getInstance().getCurrentUserInfo().userId);
    // The user centre's sign-out, then back to the login page as the visitor.
    page(web, "onLogout", new JSONObject());
    assertFalse(AccountManager.getInstance().isUserLogined());
    page(web, "goLogin", new JSONObject().put("user_id", "u1"));
    // goLogin reloads the login page for the visitor, whose id goes out as nns_user_id; the
    // signed-out u1 stays available through getLastUserId.
    Uri again = Uri.parse(shadowOf(web).getLastLoadedUrl());
    assertEquals("/web/login.html", again.getPath());
    assertEquals(AccountManager.getInstance().getCurrentUserInfo().userId, again.getQueryParameter("nns_user_id"));
    assertEquals("u1", AccountManager.getInstance().getLastUserId());
  }

  @Test
  public void thirdPartySignInReloadsTheLoginPageWithItsToken() throws Exception {
    MainActivity activity = start();
    JSWebView web = accountPage(activity);
    // Each pair is the type the page sends and the type the reload must carry; for example,
    // "facebook" reloads with type=facebook_app.
    for (String[] platform : new String[][] {{"facebook", "facebook_app"}, {"twitter", "twitter"}, {"line", "line"}}) {
      page(web, "thirdLogin", new JSONObject().put("type", platform[0]));
      StandIn.await(() -> shadowOf(web).getLastLoadedUrl().contains("ThirdLogInToken="));
      Uri reload = Uri.parse(shadowOf(web).getLastLoadedUrl());
      assertEquals(platform[1], reload.getQueryParameter("type"));

      // What the login page's script then does with the token.
      page(web, "onLogin", StandIn.get("/web/third_login?type=" + reload.getQueryParameter("type")
          + "&token=" + reload.getQueryParameter("ThirdLogInToken")));
      // Third-party users get ids that start with the reload's type and an underscore, such as
      // "facebook_app_...".
      assertTrue(AccountManager.getInstance().getCurrentUserInfo().userId.startsWith(platform[1] + "_"));
      page(web, "onLogout", new JSONObject());
      // Signing out and blanking the page keep the next platform's wait from seeing this round's
      // token URL.
      web.loadUrl("about:blank");
    }

    // For wx the app shows a toast that WeChat is missing instead of reloading the page.
    page(web, "thirdLogin", new JSONObject().put("type", "wx"));
    assertEquals("WeChat is not installed", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void theAccountPageOpensTheMenuABrowserPageAndPaysUnpaid() throws Exception {
    MainActivity activity = start();
    JSWebView web = accountPage(activity);
    page(web, "callMenu", new JSONObject());
    // The drawer slides in as frames are drawn.
    View screen = activity.getWindow().getDecorView();
    // Drawing the decor view after each 16 ms step advances the drawer's slide; 60 frames give
    // about 960 ms of animation.
    Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
    for (int frame = 0; frame < 60; frame++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      screen.draw(canvas);
    }
    assertTrue(((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.LEFT));

    // openBrowser starts WebActivity with the link as preload_url rather than handing it to an
    // outside app.
    page(web, "openBrowser", new JSONObject().put("value", "http://127.0.0.1/offer"));
    Intent browser = shadowOf(activity).getNextStartedActivity();
    assertEquals(WebActivity.class.getName(), browser.getComponent().getClassName());
    assertEquals("http://127.0.0.1/offer", browser.getStringExtra("preload_url"));

    page(web, "onLogin", StandIn.get("/web/login?name=alice&password=alice123"));
    // The order JSON comes from the server; after the "In progress" toast and one more second of
    // main-looper time, the user is still not VIP.
    page(web, "alipay", StandIn.get("/web/order?user_id=u1"));
    StandIn.await(() -> "In progress ...".equals(ShadowToast.getTextOfLatestToast()));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertFalse(AccountManager.getInstance().isUserVip());
  }

  @Test
  public void theSharePageSharesTheApp() throws Exception {
    MainActivity activity = start();
    openFromDrawer(activity, "Share");
    RecyclerView targets = activity.findViewById(R.id.recycler_view);
    // The third share target is clicked once its view holder is laid out; the listener on
    // FBPlatform must then report a single share success.
    StandIn.await(() -> targets.findViewHolderForAdapterPosition(2) != null);
    List<Integer> results = new ArrayList<>();
    FBPlatform.getInstance().setOnPlatformListener((platform, result) -> results.add(result));
    targets.findViewHolderForAdapterPosition(2).itemView.performClick();
    StandIn.await(() -> !results.isEmpty());
    assertEquals(List.of(Platform.OnPlatformListener.RESULT_SHARE_SUCCESS), results);
  }

  @Test
  public void settingsClearTheCacheAndOpenTheAboutPage() throws Exception {
    MainActivity activity = start();
    // A 4096-byte file in the cache directory makes the shown size non-empty, in KB; clearing must
    // reset the label to "0B".
    Files.write(new File(activity.getCacheDir(), "picture").toPath(), new byte[4096]);
    openFromDrawer(activity, "Settings");
    TextView size = activity.findViewById(R.id.tv_cache_size);
    assertTrue(size.getText().toString(), size.getText().toString().endsWith("KB"));

    activity.findViewById(R.id.layout_clear_cache).performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    assertEquals("0B", size.getText().toString());

    activity.findViewById(R.id.layout_about_us).performClick();
    Intent about = shadowOf(activity).getNextStartedActivity();
    // The intent Settings started builds AboutUsActivity, whose version label is read.
    AboutUsActivity page = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
    assertEquals("Version 4.0.0", ((TextView) page.findViewById(R.id.tv_version)).getText().toString());
  }

  @Test
  public void aSwitchedLanguageRestartsTheAppAndGoesWithEveryRequest() throws Exception {
    MainActivity activity = start();
    openFromDrawer(activity, "Settings");
    activity.findViewById(R.id.layout_switch_language).performClick();
    Intent switching = shadowOf(activity).getNextStartedActivity();
    SwitchLanguageActivity languages = Robolectric.buildActivity(SwitchLanguageActivity.class, switching).setup().get();

    RadioGroup group = languages.findViewById(R.id.radio_group_language);
    // Picking the radio button tagged zh and confirming finishes both activities and starts
    // MainActivity again.
    group.findViewWithTag("zh").performClick();
    ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(activity.isFinishing());
    assertTrue(languages.isFinishing());
    assertEquals(MainActivity.class.getName(), shadowOf(languages).getNextStartedActivity().getComponent().getClassName());
    // The new language goes out as nns_language in the general request parameters, and a newly
    // built activity's configuration also uses zh.
    assertEquals("zh", Tools.getGeneralParams().get("nns_language"));
    AboutUsActivity next = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
    assertEquals("zh", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
    // Switching back to en keeps zh from reaching later tests, since the choice outlives the
    // activities.
    LanguageController.getInstance().switchLanguage("en");
  }
}

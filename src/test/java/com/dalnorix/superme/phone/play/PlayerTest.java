/*
 * Drives the player screens end to end under Robolectric on a fixed 360 x 800 dp screen. Each test
 * signs in through StandIn when it needs a user, opens the VOD or live screen that
 * PlayerActivity.forward picks for a builder, and watches the PlayFragment's current URI to tell
 * which media file plays. ShadowMediaPlayer reports every source as 600000 ms long. Helpers find
 * the player fragment, wait for a new URI, find a guide's day page and tap rows in wheel dialogs.
 * Teardown idles the looper, destroys any screen left in controller, resets the user and clears
 * the API queues and caches.
 */
package com.dalnorix.superme.phone.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.design.widget.TabLayout;
import android.support.v4.graphics.ColorUtils;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.activity.MainActivity;
import com.dalnorix.superme.phone.activity.WebActivity;
import com.dalnorix.superme.phone.module.CollectManager;
import com.dalnorix.superme.phone.module.RecordManager;
import com.dalnorix.superme.phone.net.bean.N36A1GetInitMetaData;
import com.dalnorix.superme.phone.net.bean.N39A12GetPlayBill;
import com.dalnorix.superme.phone.net.bean.N39A30GetVideoIndexList;
import com.dalnorix.superme.phone.net.bean.N40AVideoList;
import com.dalnorix.superme.phone.plantform.FBPlatform;
import com.dalnorix.superme.phone.plantform.Platform;
import com.dalnorix.superme.phone.utils.CommonUtils;
import com.dalnorix.superme.phone.utils.VodVideoItemHelper;
import com.dalnorix.superme.phone.view.LiveProgramPagerView;
import com.dalnorix.superme.phone.view.LiveProgramView;

import kankan.wheel.widget.WheelView;

import com.dalnorix.superme.phone.StandIn;
import com.dalnorix.superme.phone.net.APIManager;
import com.dalnorix.superme.phone.net.APIParentQueueUtil;
import com.dalnorix.superme.phone.play.bean.EpisodeList;
import com.dalnorix.superme.phone.play.bean.MediaParams;
import com.dalnorix.superme.phone.play.bean.PlayBill;
import com.dalnorix.superme.phone.play.controller.BottomBarController;
import com.dalnorix.superme.phone.play.module.PlayBillDataProvider;
import com.dalnorix.superme.phone.play.pop.BillAChannelDialogFragment;
import com.dalnorix.superme.phone.play.pop.BillFragment;
import com.dalnorix.superme.phone.play.pop.ChannelFragment;
import com.dalnorix.superme.phone.play.pop.VarietyEpisodePlayerWheelDialog;
import com.google.gson.Gson;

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
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class PlayerTest {
  /**
   * The last screen built, kept so teardown can pause, stop and destroy it. A test that destroys
   * the screen itself sets this to null so it is not destroyed twice.
   */
  private ActivityController<? extends Activity> controller;

  @Before
  public void setUp() throws Exception {
    StandIn.server();
    // Every source is given a 600000 ms duration, which leaves room for the seeks to 61000 and
    // 300000 and for the resume point at 125 s.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
  }

  @After
  public void tearDown() throws Exception {
    // Pending main-looper work runs before the screen is torn down.
    shadowOf(Looper.getMainLooper()).idle();
    if (controller != null) {
      controller.pause().stop().destroy();
    }
    StandIn.signIn(null, null);
    APIManager.release();
    // A service directory still on its way would otherwise hold the next test's requests.
    APIParentQueueUtil.clearAll();
    DataCacheManager.release();
  }

  /** Opens the player as a card does, and the screen it starts. */
  private FragmentActivity open(PlayerActivity.Builder builder) {
    // A plain activity acts as the card that opens the player. forward starts the player from it,
    // and the test takes the intent from its shadow instead of letting it launch.
    Activity card = Robolectric.setupActivity(Activity.class);
    PlayerActivity.forward(card, builder.create());
    Intent intent = shadowOf(card).getNextStartedActivity();
    // The started class name decides the screen: a name ending in NewVodActivity opens
    // NewVodActivity, and any other name opens LiveActivity.
    Class<? extends PlayerActivity> screen = intent.getComponent().getClassName().endsWith("NewVodActivity")
        ? NewVodActivity.class : LiveActivity.class;
    controller = Robolectric.buildActivity(screen, intent).setup();
    return (FragmentActivity) controller.get();
  }

  /**
   * Returns the first PlayFragment among the activity's fragments, or null while none is attached.
   */
  private static PlayFragment player(FragmentActivity activity) {
    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      if (fragment instanceof PlayFragment) {
        return (PlayFragment) fragment;
      }
    }
    return null;
  }

  private static String playing(FragmentActivity activity) throws InterruptedException {
    // Both the fragment and its URI are checked, because the fragment is attached before it has
    // anything to play.
    StandIn.await(() -> player(activity) != null && player(activity).getCurrentURI() != null);
    return player(activity).getCurrentURI().toString();
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** Waits until the player plays a URI other than before, and gives it. */
  private static String playsNext(FragmentActivity activity, String before) throws InterruptedException {
    // The URI must differ from before, and playback must have started. When before is null, any
    // non-null URI that is playing is accepted.
    StandIn.await(() -> player(activity) != null && player(activity).getCurrentURI() != null
        && !player(activity).getCurrentURI().toString().equals(before) && player(activity).isPlaying());
    return player(activity).getCurrentURI().toString();
  }

  @Test
  public void aVodTitleShowsItsInfoAndResumesWhereTheUserLeftIt() throws Exception {
    StandIn.signIn("alice", "alice123");
    AtomicBoolean recorded = new AtomicBoolean();
    OnRequestAdapter<N40AVideoList> done = new OnRequestAdapter<N40AVideoList>() {
      @Override
      public void onDeliverSuccess(N40AVideoList list) {
        recorded.set(true);
      }

      @Override
      public void onDeliverError(Exception e) {
      }
    };
    // Records m1 with a played time of 125400, which the player should later resume from.
    RecordManager.getInstance().insert("m1", 0, 0, "0", "0", 125400, 5760000, "movies", "movies", done);
    StandIn.await(recorded::get);
    // The history the app holds is the server's, once the sync that signing in started is over.
    recorded.set(false);
    RecordManager.getInstance().sync(done);
    StandIn.await(recorded::get);

    FragmentActivity activity = open(new PlayerActivity.Builder(MediaParams.VideoType.VOD, "m1", "movies", "movies"));
    assertTrue(playsNext(activity, null).endsWith("/media/m1_0_STD.wav"));
    // 125000 rather than 125400 is the lower bound, because the record keeps whole seconds, so the
    // resume point is 125 s.
    assertTrue(String.valueOf(player(activity).getCurrentPosition()), player(activity).getCurrentPosition() >= 125000);
    assertEquals("The Long Road", text(activity, R.id.tv_name_video));
    assertTrue(text(activity, R.id.tv_score_video), text(activity, R.id.tv_score_video).endsWith("8.2"));
    GridView related = activity.findViewById(R.id.gv_recommend);
    assertEquals(6, related.getAdapter().getCount());
  }

  @Test
  public void aRelatedTitlePlaysInThePlaceOfTheFirst() throws Exception {
    StandIn.signIn("alice", "alice123");
    FragmentActivity activity = open(new PlayerActivity.Builder(MediaParams.VideoType.VOD, "m1", "movies", "movies"));
    String first = playsNext(activity, null);
    GridView related = activity.findViewById(R.id.gv_recommend);
    StandIn.await(() -> related.getAdapter().getCount() > 0);
    int position = 0;
    // Searches the adapter by name, so the test does not depend on the order of the related
    // titles.
    while (!"Cold Case Road".equals(((VodVideoItemHelper.VideoBean) related.getAdapter().getItem(position)).name)) {
      position++;
    }
    // performItemClick with a null view still reaches the grid's item listener with the position.
    related.performItemClick(null, position, position);
    assertTrue(playsNext(activity, first).endsWith("/media/m3_0_STD.wav"));
    StandIn.await(() -> "Cold Case Road".equals(text(activity, R.id.tv_name_video)));
  }

  @Test
  public void aRelatedTitleWhoseInfoFailsShowsTheErrorAndRetries() throws Exception {
    StandIn.signIn("alice", "alice123");
    FragmentActivity activity = open(new PlayerActivity.Builder(MediaParams.VideoType.VOD, "m1", "movies", "movies"));
    String first = playsNext(activity, null);
    GridView related = activity.findViewById(R.id.gv_recommend);
    StandIn.await(() -> related.getAdapter().getCount() > 0);
    // While StandIn is stopped, the click's info request fails and the player shows its failure
    // text. The finally block starts the server again even if the wait times out.
    StandIn.stop();
    try {
      related.performItemClick(null, 0, 0);
      StandIn.await(() -> activity.findViewById(R.id.player_tips_txt) != null
          && text(activity, R.id.player_tips_txt).startsWith("Playback failed"));
    } finally {
      StandIn.server();
    }
    // After a fresh sign-in, the tips' button retries, and any file under /media/m counts as the
    // retry playing.
    StandIn.signIn("alice", "alice123");
    activity.findViewById(R.id.player_tips_login).performClick();
    assertTrue(playsNext(activity, first).contains("/media/m"));
  }

  @Test
  public void aVisitorGetsAPreviewThenIsAskedToSignIn() throws Exception {
    FragmentActivity activity = open(new PlayerActivity.Builder(MediaParams.VideoType.VOD, "m1", "movies", "movies"));
    playsNext(activity, null);
    // Without a signed-in user, the title plays as a preview.
    assertTrue(player(activity).mediaParams.getRuntime().isPreView());

    // Seeking to 61000 ms goes past the preview, so the tip with its login button appears.
    player(activity).seekTo(61000);
    View login = activity.findViewById(R.id.player_tips_login);
    StandIn.await(() -> login.isShown());
    login.performClick();
    Intent web = shadowOf(activity).getNextStartedActivity();
    // add_param 1 goes with the login page, as against 2 with the membership page in the
    // paid-title test.
    assertEquals(1, web.getIntExtra("add_param", 0));
    assertEquals(CommonUtils.getGlobalParams("url_login"), web.getStringExtra("preload_url"));
  }

  @Test
  public void aPaidTitlePlaysItsPreviewThenAsksForMembership() throws Exception {
    StandIn.signIn("alice", "alice123");
    FragmentActivity activity = open(new PlayerActivity.Builder(MediaParams.VideoType.VOD, "m2", "movies", "movies"));
    playsNext(activity, null);
    PlayFragment player = player(activity);
    assertEquals(60, player.mediaParams.getRuntime().getPreViewTime());

    // 61000 ms is one second past the 60 s preview asserted above.
    player.seekTo(61000);
    View login = activity.findViewById(R.id.player_tips_login);
    StandIn.await(() -> login.isShown());
    assertEquals("This is for members only", text(activity, R.id.player_tips_txt));
    login.performClick();
    Intent web = shadowOf(activity).getNextStartedActivity();
    assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
    assertEquals(2, web.getIntExtra("add_param", 0));
    assertEquals(CommonUtils.getGlobalParams("url_vip_info"), web.getStringExtra("preload_url"));
  }

  /** The guide's page of a day (6 is today), once it is laid out. */
  private static LiveProgramView guidePage(FragmentActivity activity, int day) throws InterruptedException {
    // A day's page is found by its tag, the day index. It counts only once it has children, that
    // is, once its rows are laid out.
    ViewPager pager = activity.findViewById(R.id.view_pager);
    StandIn.await(() -> {
      for (int i = 0; i < pager.getChildCount(); i++) {
        if (Integer.valueOf(day).equals(pager.getChildAt(i).getTag()) && ((ViewGroup) pager.getChildAt(i)).getChildCount() > 0) {
          return true;
        }
      }
      return false;
    });
    for (int i = 0; i < pager.getChildCount(); i++) {
      if (Integer.valueOf(day).equals(pager.getChildAt(i).getTag())) {
        return (LiveProgramView) pager.getChildAt(i);
      }
    }
    // Only reached if the tagged page left the pager between the wait and this search.
    throw new AssertionError();
  }

  @Test
  public void aLiveChannelPlaysWithTheGuideOfItsWeek() throws Exception {
    StandIn.signIn("alice", "alice123");
    FragmentActivity activity = open(new PlayerActivity.Builder(MediaParams.VideoType.LIVE, "c1", "tv", "tv"));
    String uri = playsNext(activity, null);
    assertTrue(uri, uri.endsWith("/media/c1_0_STD.wav"));

    TabLayout days = activity.findViewById(R.id.tab_layout);
    StandIn.await(() -> days.getTabCount() == 7);
    assertEquals("Today", ((TextView) days.getTabAt(6).getCustomView()).getText().toString());
    String[] shows = {"Night News", "Morning News", "Market Watch", "Noon News", "World Tonight", "Late Report"};
    // Start hours of the six shows in c1's guide, in the same order as shows.
    int[] begins = {0, 6, 9, 12, 18, 21};
    int onAir = 0;
    // Finds the show on air now: the last show whose start hour is not after the current hour. At
    // 14:00, for example, the index moves to 3 (Noon News) and stops there, since 18 is still
    // ahead.
    while (onAir + 1 < begins.length && LocalTime.now().getHour() >= begins[onAir + 1]) {
      onAir++;
    }
    LiveProgramPagerView guide = activity.findViewById(R.id.live_program_pager_view);
    assertEquals(shows[onAir], guide.getLiveShow().name);
    assertEquals(guide.getLiveShow(), guide.getPlayingShow());
    LiveProgramView today = guidePage(activity, 6);
    int playing = onAir;
    // playing copies onAir because the loop changes onAir, and a lambda can only capture an
    // effectively final value. The on-air row on today's page must end up selected.
    StandIn.await(() -> today.findViewHolderForAdapterPosition(playing) != null
        && today.findViewHolderForAdapterPosition(playing).itemView.isSelected());
  }

  @Test
  public void aGuideOfFewerDaysThanAWeekHasNoCurrentTimeOnItsDefaultDay() {
    // A guide holding a single show on a single day.
    N39A12GetPlayBill.Response oneDay = new Gson().fromJson("{\"l\":{\"il\":[{\"name\":\"News\",\"arg_list\":"
        + "{\"day\":\"20261217\",\"begin_time\":\"200000\",\"time_len\":\"1800\",\"can_play\":\"1\"}}]}}",
        N39A12GetPlayBill.Response.class);
    PlayBillDataProvider guide = PlayBillDataProvider.getInstance();
    // The provider is shared through getInstance, so it is cleared before and after to keep other
    // tests' days out of this one and this one's out of theirs.
    guide.clear();
    guide.setData(PlayBill.convertFrom(oneDay));
    assertNull(guide.getCurrentTime());
    guide.clear();
  }

  @Test
  public void aShowOfTodayWhoseStartDoesNotParseIsNoLiveShow() {
    String today = LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
    MediaParams params = new MediaParams("c1", "tv", "tv");
    params.getRuntime().setPlaybill(PlayBill.convertFrom(new Gson().fromJson("{\"l\":{\"il\":[{\"name\":\"News\","
        + "\"arg_list\":{\"day\":\"" + today + "\",\"begin_time\":\"00:00:00\",\"time_len\":\"1800\"}}]}}",
        N39A12GetPlayBill.Response.class)));
    // A begin_time written with colons does not parse, so no live bean is built for today's show
    // and null comes back.
    assertNull(LiveProgramView.Bean.createLiveBeanByMP(params));
  }

  @Test
  public void theGuideAndChannelDialogRecreatedWithItsScreenKeepsOnePairOfPages() {
    // The host is kept in controller so that teardown destroys the recreated screen.
    ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
    controller = host;
    BillAChannelDialogFragment.newInstance(new MediaParams("c1", "tv", "tv"))
        .show(host.get().getSupportFragmentManager(), "guide");
    shadowOf(Looper.getMainLooper()).idle();
    host.recreate();
    shadowOf(Looper.getMainLooper()).idle();
    Fragment dialog = host.get().getSupportFragmentManager().findFragmentByTag("guide");
    // After the screen is recreated, the restored dialog must hold exactly two child fragments,
    // one pair of pages, not a second pair added beside the restored one.
    assertEquals(2, dialog.getChildFragmentManager().getFragments().size());
  }

  @Test
  public void aGuideAnsweredWithoutDaysOffersItsRetry() throws Exception {
    FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
    host.getSupportFragmentManager().beginTransaction()
        .add(android.R.id.content, BillFragment.newInstance(new MediaParams("c9", "tv", "tv"))).commitNow();
    // The load-status view's second child must become shown once the guide answer with no days has
    // arrived.
    ViewGroup status = host.findViewById(R.id.load_status_view);
    // The server knows no such channel: its answer holds no days.
    StandIn.await(() -> status.getChildAt(1).isShown());
  }

  @Test
  public void theGuideStopsRefreshingWhenThePlayerCloses() throws Exception {
    StandIn.signIn("alice", "alice123");
    FragmentActivity activity = open(new PlayerActivity.Builder(MediaParams.VideoType.LIVE, "c1", "tv", "tv"));
    playsNext(activity, null);
    guidePage(activity, 6);
    // The screen is destroyed here and controller cleared so teardown does not repeat it. The 25 s
    // of looper time that follow run any refresh still scheduled, and the test passes if nothing
    // fails while they run.
    controller.pause().stop().destroy();
    controller = null;
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
  }

  @Test
  public void aPastProgrammePlaysBackThenTheNextOneThenLiveAgain() throws Exception {
    StandIn.signIn("alice", "alice123");
    FragmentActivity activity = open(new PlayerActivity.Builder(MediaParams.VideoType.LIVE, "c1", "tv", "tv"));
    String live = playsNext(activity, null);
    String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);

    // Day 5 is yesterday. Row 4 is the show starting at hour 18 (begins[4] in the live test), so
    // the playback file carries yesterday's date and 180000.
    guidePage(activity, 5).findViewHolderForAdapterPosition(4).itemView.performClick();
    String playback = playsNext(activity, live);
    assertTrue(playback, playback.endsWith("/media/c1_0_" + yesterday + "_180000_STD.wav"));

    // Completing the playback moves on to the next show, the one starting at 21:00.
    player(activity).onCompletion(null);
    String next = playsNext(activity, playback);
    assertTrue(next, next.endsWith("/media/c1_0_" + yesterday + "_210000_STD.wav"));

    // Going live must bring back the very URI that played live before the playback.
    activity.findViewById(R.id.player_btn_golive).performClick();
    assertEquals(live, playsNext(activity, next));
  }

  /** Taps the row of the latest wheel dialog that reads text. */
  private static void pick(String text) {
    // Idling first lets the dialog that just opened lay out its rows. If no row matches, the error
    // lists every row text that was read.
    shadowOf(Looper.getMainLooper()).idle();
    WheelView wheel = ShadowDialog.getLatestDialog().findViewById(R.id.wheel_view);
    for (int i = 0; i < wheel.getChildCount(); i++) {
      if (text.contentEquals(((TextView) wheel.getChildAt(i)).getText())) {
        wheel.getChildAt(i).performClick();
        return;
      }
    }
    StringBuilder rows = new StringBuilder();
    for (int i = 0; i < wheel.getChildCount(); i++) {
      rows.append(((TextView) wheel.getChildAt(i)).getText()).append(' ');
    }
    throw new AssertionError(text + " not in " + rows);
  }

  @Test
  public void episodesChangeByNextTheWheelPreviousAndCompletionAndTheEpisodeLeftIsRecorded() throws Exception {
    StandIn.signIn("alice", "alice123");
    FragmentActivity activity = open(new PlayerActivity.Builder(MediaParams.VideoType.VOD, "s1", "series", "series"));
    String played = playsNext(activity, null);
    assertTrue(played, played.endsWith("/media/s1_0_STD.wav"));
    StandIn.await(() -> player(activity).mediaParams.getRuntime().getEpisode() != null);
    // Thirty seconds of play pass here, so leaving this episode records a played time of at least
    // 29 s.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

    // An upward drag in portrait, where the bar has no episode list, keeps the seek row.
    View screen = player(activity).getView();
    // An upward drag from y 400 to y 250 in portrait.
    screen.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 400, 0));
    screen.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300, 250, 0));
    screen.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 300, 250, 0));
    assertTrue(activity.findViewById(R.id.player_seekbar_progress).isShown());

    activity.findViewById(R.id.next_btn).performClick();
    played = playsNext(activity, played);
    assertTrue(played, played.endsWith("/media/s1_1_STD.wav"));
    // Moving to the next episode records the episode left, index 0, with its played time.
    StandIn.await(() -> RecordManager.getInstance().isRecorded("s1", 0) != null);
    int left = Integer.parseInt(RecordManager.getInstance().isRecorded("s1", 0).arg_list.get("played_time_len"));
    assertTrue(String.valueOf(left), left >= 29);

    activity.findViewById(R.id.player_btn_episode).performClick();
    // Episode 4 is index 3, so the file switches to s1_3.
    pick("Episode 4");
    played = playsNext(activity, played);
    assertTrue(played, played.endsWith("/media/s1_3_STD.wav"));

    // Previous goes from index 3 to index 2, and completing index 2 then moves on to index 3
    // again.
    activity.findViewById(R.id.previous_btn).performClick();
    played = playsNext(activity, played);
    assertTrue(played, played.endsWith("/media/s1_2_STD.wav"));

    player(activity).onCompletion(null);
    played = playsNext(activity, played);
    assertTrue(played, played.endsWith("/media/s1_3_STD.wav"));
  }

  @Test
  @Config(qualifiers = "+land")
  public void varietyEpisodesWithoutAnOnlineTimeAreListedInTheBarAndTheWheel() {
    MediaParams params = new MediaParams("s2", "series", "series");
    params.getRuntime().setVideoType(MediaParams.VideoType.VOD);
    params.getRuntime().setViewType(MediaParams.ViewType.VARIETY);
    // Two episodes carry only an index and an id, with no online time; the landscape qualifier is
    // needed for the bar to list them.
    params.getRuntime().setEpisodeList(EpisodeList.convertFrom(params, new Gson().fromJson(
        "{\"il\":{\"i\":{\"index_list\":{\"index\":[{\"index\":0,\"id\":\"e0\"},{\"index\":1,\"id\":\"e1\"}]}}}}",
        N39A30GetVideoIndexList.Response.class)));
    Activity activity = Robolectric.setupActivity(Activity.class);
    View bar = LayoutInflater.from(activity).inflate(R.layout.player_view_controller_basic_new, null)
        .findViewById(R.id.player_bar_bottom_sc);
    new BottomBarController(bar, params).show();
    RecyclerView episodes = bar.findViewById(R.id.episode_recycler_view);
    // The recycler is measured and laid out by hand at 1280 x 200 so that it creates its rows, and
    // both episodes must be bound.
    episodes.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
    episodes.layout(0, 0, 1280, 200);
    assertEquals(2, episodes.getChildCount());

    VarietyEpisodePlayerWheelDialog wheel = new VarietyEpisodePlayerWheelDialog(activity);
    // The wheel dialog gets the same episodes without an online time; the test only requires that
    // setData does not throw.
    wheel.setData(params);
  }

  @Test
  public void theChosenQualityReachesTheNextAuthorisation() throws Exception {
    StandIn.signIn("alice", "alice123");
    FragmentActivity activity = open(new PlayerActivity.Builder(MediaParams.VideoType.VOD, "m1", "movies", "movies"));
    String played = playsNext(activity, null);
    // STD is the starting quality, and it appears in the file names as _STD.
    assertEquals("STD", text(activity, R.id.player_btn_quality));

    activity.findViewById(R.id.player_btn_quality).performClick();
    // Picking HD plays the same title again, now with _HD in its file name.
    pick("HD");
    played = playsNext(activity, played);
    assertTrue(played, played.endsWith("/media/m1_0_HD.wav"));
    StandIn.await(() -> "HD".equals(text(activity, R.id.player_btn_quality)));

    // The wheel shows the list as it is now, the playing quality first.
    activity.findViewById(R.id.player_btn_quality).performClick();
    pick("STD");
    played = playsNext(activity, played);
    assertTrue(played, played.endsWith("/media/m1_0_STD.wav"));
  }

  @Test
  public void aTitleIsCollectedAndUncollectedWhilePlaying() throws Exception {
    StandIn.signIn("alice", "alice123");
    FragmentActivity activity = open(new PlayerActivity.Builder(MediaParams.VideoType.VOD, "m1", "movies", "movies"));
    playsNext(activity, null);
    CheckBox collect = activity.findViewById(R.id.player_chk_collect);
    // The favourites list as the server holds it for user u1. It is read directly to check that
    // each click reached the server.
    String list = "/n40_a?nns_func=get_collect_list_v2&nns_user_id=u1";

    collect.performClick();
    StandIn.await(() -> CollectManager.getInstance().isCollected("m1") != null);
    assertTrue(collect.isChecked());
    assertEquals("m1", StandIn.get(list).getJSONObject("l").getJSONArray("il").getJSONObject(0)
        .getJSONObject("arg_list").getString("video_id"));

    collect.performClick();
    StandIn.await(() -> CollectManager.getInstance().isCollected("m1") == null);
    assertFalse(collect.isChecked());
    assertEquals(0, StandIn.get(list).getJSONObject("l").getJSONArray("il").length());
  }

  @Test
  public void aTitleIsSharedFromThePlayer() throws Exception {
    FragmentActivity activity = open(new PlayerActivity.Builder(MediaParams.VideoType.VOD, "m1", "movies", "movies"));
    playsNext(activity, null);
    List<Integer> results = new ArrayList<>();
    // The share results reported to the listener are collected. The third of the four targets, at
    // position 2, is tapped, and a single success is expected.
    FBPlatform.getInstance().setOnPlatformListener((platform, result) -> results.add(result));

    activity.findViewById(R.id.player_btn_share).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    RecyclerView targets = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
    assertEquals(4, targets.getAdapter().getItemCount());
    targets.findViewHolderForAdapterPosition(2).itemView.performClick();
    StandIn.await(() -> !results.isEmpty());
    assertEquals(List.of(Platform.OnPlatformListener.RESULT_SHARE_SUCCESS), results);
  }

  /** Selected, normal and disabled text each read on the dark dialog, and differ. */
  private static void readableOnTheDialog(TextView view) {
    // The background is forced opaque by setting the alpha byte to FF before luminance is
    // computed.
    int background = view.getContext().getResources().getColor(R.color.player_group_bar) | 0xFF000000;
    List<Integer> colours = new ArrayList<>();
    for (int[] state : new int[][] {{android.R.attr.state_enabled, android.R.attr.state_selected},
        {android.R.attr.state_enabled}, {-android.R.attr.state_enabled}}) {
      int colour = view.getTextColors().getColorForState(state, 0);
      // Contrast is computed as (L_text + 0.05) / (L_background + 0.05) and must reach 4.5. White
      // on black, for example, gives 1.05 / 0.05 = 21. The text is assumed to be the lighter
      // colour: dark text on this background gives a ratio below 1 and fails.
      double contrast = (ColorUtils.calculateLuminance(colour) + 0.05) / (ColorUtils.calculateLuminance(background) + 0.05);
      assertTrue(view.getText() + ": " + Integer.toHexString(colour) + " " + contrast, contrast >= 4.5);
      // Each state's colour must differ from those already checked, so selected, normal and
      // disabled text can be told apart.
      assertFalse(colours.contains(colour));
      colours.add(colour);
    }
  }

  @Test
  public void theChannelListInThePlayerSwitchesTheChannel() throws Exception {
    StandIn.signIn("alice", "alice123");
    // The live categories come from the page frame that the home screen reads at start.
    ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
    // The home screen runs only until it has loaded the live categories, and is destroyed after
    // that.
    StandIn.await(() -> !MainActivity.listLiveCategory.isEmpty());
    home.pause().stop().destroy();
    // A category entry that gets no page comes first, and a second category follows: the tabs
    // follow the pages, and the page of the channel's own category is shown.
    MainActivity.listLiveCategory.add(0, null);
    // The second category, More TV, has category and asset id tv2, and its tab must come second.
    MainActivity.listLiveCategory.add(new Gson().fromJson("{\"name\":\"More TV\",\"data\":{\"arg_list\":"
        + "[{\"k\":\"category_id\",\"v\":\"tv2\"},{\"k\":\"media_asset_id\",\"v\":\"tv2\"}]}}",
        N36A1GetInitMetaData.Response.PageItem.class));
    try {
      FragmentActivity activity = open(new PlayerActivity.Builder(MediaParams.VideoType.LIVE, "c1", "tv", "tv"));
      String live = playsNext(activity, null);

      activity.findViewById(R.id.player_btn_playback).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      Dialog dialog = ShadowDialog.getLatestDialog();
      TabLayout tabs = dialog.findViewById(R.id.tab);
      StandIn.await(() -> tabs.getTabCount() > 0);
      readableOnTheDialog((TextView) tabs.getTabAt(0).getCustomView());
      StandIn.await(() -> dialog.findViewById(R.id.tv_name) != null);
      readableOnTheDialog(dialog.findViewById(R.id.tv_name));
      dialog.findViewById(R.id.rb_channel).performClick();
      View channels = null;
      // The channel page is found by type among the children of the dialog fragment, which the
      // player holds under the tag BillAndChannelPop.
      Fragment guide = player(activity).getChildFragmentManager().findFragmentByTag("BillAndChannelPop");
      for (Fragment page : guide.getChildFragmentManager().getFragments()) {
        channels = page instanceof ChannelFragment ? page.getView() : channels;
      }
      TabLayout categories = channels.findViewById(R.id.tab);
      StandIn.await(() -> categories.getTabCount() == 2);
      assertEquals("More TV", ((TextView) categories.getTabAt(1).getCustomView()).getText().toString());
      assertEquals(0, ((ViewPager) channels.findViewById(R.id.pager)).getCurrentItem());
      StandIn.await(() -> dialog.findViewById(R.id.drag_recycler) != null
          && ((RecyclerView) dialog.findViewById(R.id.drag_recycler)).findViewHolderForAdapterPosition(2) != null);
      // The row at position 2 switches to channel c3, as the next file shows.
      View channel = ((RecyclerView) dialog.findViewById(R.id.drag_recycler)).findViewHolderForAdapterPosition(2).itemView;
      readableOnTheDialog(channel.findViewById(R.id.name_channel));
      channel.performClick();
      String played = playsNext(activity, live);
      assertTrue(played, played.endsWith("/media/c3_0_STD.wav"));
    } finally {
      // The entry appended at index 2 is removed before the null at index 0. Removing index 0
      // first would shift the other entry to index 1.
      MainActivity.listLiveCategory.remove(2);
      MainActivity.listLiveCategory.remove(0);
    }
  }

  @Test
  public void theBarsVolumeSkipSeekFullscreenAndBufferingTip() throws Exception {
    StandIn.signIn("alice", "alice123");
    FragmentActivity activity = open(new PlayerActivity.Builder(MediaParams.VideoType.VOD, "m1", "movies", "movies"));
    playsNext(activity, null);
    PlayFragment player = player(activity);
    View bars = activity.findViewById(R.id.player_bar_top);
    // When the bars are hidden, a tap on the player view shows them.
    if (!bars.isShown()) {
      player.getView().performClick();
    }
    assertTrue(bars.isShown());
    SeekBar volume = activity.findViewById(R.id.player_voice_seeker);
    assertTrue(volume.isShown());
    // A third of the slider's maximum must become the music stream volume, with integer division:
    // a maximum of 15 would give 5.
    volume.setProgress(volume.getMax() / 3);
    AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    assertEquals(volume.getMax() / 3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    // After 6 s of looper time with no input, the bars and the volume slider are hidden again.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    assertFalse(bars.isShown());
    assertFalse(volume.isShown());

    long at = player.getCurrentPosition();
    activity.findViewById(R.id.next_15).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // Skipping forward moves at least 15000 ms, and skipping back brings the position below at +
    // 15000 again.
    assertTrue(player.getCurrentPosition() >= at + 15000);
    activity.findViewById(R.id.previous_15).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(player.getCurrentPosition() < at + 15000);

    SeekBar seekBar = activity.findViewById(R.id.player_seekbar_progress);
    seekBar.setProgress(300000);
    // setProgress on its own does not seek. The stop-tracking callback is called as the end of a
    // drag would call it, and the player moves to at least 300000 ms.
    shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(player.getCurrentPosition() >= 300000);

    activity.findViewById(R.id.player_chk_fullscreen).performClick();
    // The fullscreen box asks for landscape orientation.
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

    View tips = activity.findViewById(R.id.player_center_tips);
    // Info code 513 must show the centre tip, and 514 must hide it again.
    player.onInfo(new Object(), 513, 0);
    assertTrue(tips.isShown());
    player.onInfo(new Object(), 514, 0);
    assertFalse(tips.isShown());
  }
}

/*
 * Exercises the app's ads under Robolectric: the splash ad, the pre-roll image and video before a
 * VOD title, the pause ad, and AdApiHelper's request handling. Tests sign in through StandIn when
 * needed and open a screen. They then poll with StandIn.await until views or the impression counts
 * read from StandIn.server() reach the expected state. The controller field holds whichever
 * activity a test opened so tearDown can close it. tearDown also clears the list returned by
 * getAllAdInfoBeanList, which showPauseAd fills, and releases the API and cache singletons.
 */
package com.dalnorix.superme.phone.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.StandIn;
import com.dalnorix.superme.phone.activity.MainActivity;
import com.dalnorix.superme.phone.module.AccountManager;
import com.dalnorix.superme.phone.net.APIManager;
import com.dalnorix.superme.phone.play.NewVodActivity;
import com.dalnorix.superme.phone.play.PlayFragment;
import com.dalnorix.superme.phone.play.PlayerActivity;
import com.dalnorix.superme.phone.play.bean.MediaParams;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obdezo.agility.cache.DataCacheManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class AdTest {
  /**
   * Set by openVod or by a test that starts MainActivity itself; tearDown destroys it only when it
   * is non-null, so a test that destroys it early sets it back to null.
   */
  private ActivityController<? extends Activity> controller;

  @Before
  public void setUp() throws Exception {
    StandIn.server();
    // Every media source reports a 600000 ms duration with no preparation delay, so players can
    // prepare and start without waiting.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
    // The ads' addresses come with the service directory, which the app asks for at start.
    StandIn.startUp();
  }

  @After
  public void tearDown() throws Exception {
    // Runs main-thread work still queued before the activity and singletons are torn down, so
    // pending callbacks don't fire after them.
    shadowOf(Looper.getMainLooper()).idle();
    if (controller != null) {
      controller.pause().stop().destroy();
    }
    StandIn.signIn(null, null);
    // The list is cleared through a fresh helper, the same way showPauseAd reaches it, so ads left
    // by one test don't reach the next.
    new AdApiHelper().getAllAdInfoBeanList().clear();
    APIManager.release();
    DataCacheManager.release();
  }

  /**
   * Reads how many times the content was counted at the position; checked exceptions become
   * IllegalStateException so the count can be used inside the await lambdas without a throws
   * clause.
   */
  private static int impressions(String position, String content) {
    try {
      return StandIn.server().getImpressions(position, content);
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * Fires PlayerActivity.forward from a plain activity and builds NewVodActivity from the intent
   * it started, so the VOD screen gets exactly the Builder's arguments; the controller is kept for
   * tearDown.
   */
  private NewVodActivity openVod(String videoId) {
    Activity card = Robolectric.setupActivity(Activity.class);
    PlayerActivity.forward(card, new PlayerActivity.Builder(MediaParams.VideoType.VOD, videoId, "movies", "movies").create());
    ActivityController<NewVodActivity> vod = Robolectric.buildActivity(NewVodActivity.class, shadowOf(card).getNextStartedActivity()).setup();
    controller = vod;
    return vod.get();
  }

  /**
   * Returns the first attached fragment of the given type, or null when none is attached, which
   * the polls treat as not there yet.
   */
  private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      if (type.isInstance(fragment)) {
        return type.cast(fragment);
      }
    }
    return null;
  }

  private static boolean shown(Activity activity, int id) {
    // isShown also requires every ancestor to be visible, so a view inside a hidden container
    // counts as not shown.
    return activity.findViewById(id) != null && activity.findViewById(id).isShown();
  }

  @Test
  public void theSplashAdIsFetchedAtOneStartAndShownAtTheNext() throws Exception {
    // Counts are compared to this starting value rather than to zero; for example, 4 here means 5
    // is expected once the ad shows.
    int shownBefore = impressions("splash_pos", "ad_splash");
    ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
    // The first start only downloads the splash ad, so no countdown is visible; getSplashAdSize
    // turns positive once the ad is stored.
    StandIn.await(() -> DownLoadThread.getSplashAdSize() > 0);
    assertFalse(shown(first.get(), R.id.ad_time_tv));
    first.pause().stop().destroy();

    // A second start finds the stored ad and shows it with its countdown.
    ActivityController<MainActivity> next = Robolectric.buildActivity(MainActivity.class).setup();
    controller = next;
    MainActivity activity = next.get();
    StandIn.await(() -> shown(activity, R.id.splash_ad));
    assertEquals("Skip 3", ((TextView) activity.findViewById(R.id.ad_time_tv)).getText().toString());
    StandIn.await(() -> impressions("splash_pos", "ad_splash") == shownBefore + 1);

    // A browser that can open the ad's link.
    ResolveInfo browser = new ResolveInfo();
    browser.activityInfo = new ActivityInfo();
    browser.activityInfo.packageName = "browser";
    browser.activityInfo.name = "Browser";
    // Without a match registered for this exact VIEW intent, the package manager resolves nothing
    // for the ad's link.
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
        new Intent(Intent.ACTION_VIEW, Uri.parse("http://127.0.0.1/offer")), browser);
    activity.findViewById(R.id.ad_image).performClick();
    Intent link = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, link.getAction());
    assertEquals("http://127.0.0.1/offer", link.getDataString());
    // Following the link also takes the splash content off the screen.
    StandIn.await(() -> activity.findViewById(R.id.splash_content) == null);
  }

  @Test
  public void aNonMemberSeesThePreRollImageThenVideoThenTheTitle() throws Exception {
    StandIn.signIn("alice", "alice123");
    int imageShown = impressions("preload_image", "ad_pre1");
    int videoShown = impressions("preload_video", "ad_pre2");
    NewVodActivity activity = openVod("m1");
    // The image shows from the start under the loading cover, which the image ad closes.
    StandIn.await(() -> shown(activity, R.id.ad_image) && !shown(activity, R.id.player_cover_layout));
    // The countdown label reads "Ad ..." while the image is up.
    assertTrue(((TextView) activity.findViewById(R.id.tv_count_down_timer)).getText().toString().startsWith("Ad "));
    StandIn.await(() -> impressions("preload_image", "ad_pre1") == imageShown + 1);
    // Kept now so that, after playback starts, it can be checked that the pre-roll fragment was
    // removed.
    PreLoadAdFragment preRoll = fragment(activity, PreLoadAdFragment.class);
    StandIn.await(() -> impressions("preload_video", "ad_pre2") == videoShown + 1);

    StandIn.await(() -> fragment(activity, PlayFragment.class) != null && fragment(activity, PlayFragment.class).isPlaying());
    assertTrue(fragment(activity, PlayFragment.class).getCurrentURI().toString().endsWith("/media/m1_0_STD.wav"));
    // isAdded false means the pre-roll fragment left the activity once the title itself played.
    assertFalse(preRoll.isAdded());
  }

  @Test
  public void aMemberSeesNoAds() throws Exception {
    StandIn.signIn("alice", "alice123");
    // Membership comes only through payment, whose stand-in answers unpaid: the test makes the
    // user a member itself.
    AccountManager.getInstance().getCurrentUserInfo().user_level = "1";
    NewVodActivity activity = openVod("m1");
    StandIn.await(() -> fragment(activity, PlayFragment.class) != null && fragment(activity, PlayFragment.class).isPlaying());
    assertEquals(null, fragment(activity, PreLoadAdFragment.class));

    // Pausing a member's player must not bring up the pause ad; idle runs whatever the pause
    // posted before the check.
    fragment(activity, PlayFragment.class).pause();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(shown(activity, R.id.pause_ad_layout));
  }

  @Test
  public void aPauseShowsThePauseAdUntilItIsClosedOrPlayGoesOn() throws Exception {
    StandIn.signIn("alice", "alice123");
    NewVodActivity activity = openVod("m1");
    StandIn.await(() -> fragment(activity, PlayFragment.class) != null && fragment(activity, PlayFragment.class).isPlaying());
    PlayFragment player = fragment(activity, PlayFragment.class);
    int shownBefore = impressions("pause_pos", "ad_pause");

    // A first pause shows the ad and counts an impression; the close button then hides it.
    player.pause();
    StandIn.await(() -> shown(activity, R.id.pause_ad_layout) && fragment(activity, PauseAdFragment.class) != null);
    StandIn.await(() -> impressions("pause_pos", "ad_pause") > shownBefore);
    activity.findViewById(R.id.delete_ad_btn).performClick();
    StandIn.await(() -> !shown(activity, R.id.pause_ad_layout));

    // A second pause shows the ad again even though it was closed before; resuming playback hides
    // it as well.
    player.pause();
    StandIn.await(() -> shown(activity, R.id.pause_ad_layout));
    player.start();
    StandIn.await(() -> !shown(activity, R.id.pause_ad_layout));
  }

  @Test
  public void aSecondPreRollRequestBeforeTheFirstAnswersNotifiesOnceWithItsOwnAds() throws Exception {
    // Counts success callbacks; two requests are issued, yet exactly one notification and 2
    // PRELOAD ads must result.
    AtomicInteger notified = new AtomicInteger();
    AdApiHelper helper = new AdApiHelper();
    helper.setListener(new AdApiHelper.IAdApiListener() {
      @Override
      public void getAdInfoSuccess(ArrayList<AdInfoBean> adInfoBeanList) {
        notified.incrementAndGet();
      }

      @Override
      public void getAdPosInfoError() {
      }
    });
    // Both calls are made before the first one's answer reaches the main thread.
    helper.requestN7A2("m1", "movies", "movies", 0, 0);
    helper.requestN7A2("m3", "movies", "movies", 0, 0);
    StandIn.await(() -> notified.get() > 0);
    // The wait after the first notification gives a late second answer time to arrive, so a
    // duplicate callback would be counted.
    Thread.sleep(500);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, notified.get());
    assertEquals(2, helper.getAdInfoBeanListForAdType(AdType.PRELOAD).size());
  }

  @Test
  public void theVideoAdsAddressArrivingAfterTheScreenIsLeftIsIgnored() throws Exception {
    StandIn.signIn("alice", "alice123");
    NewVodActivity activity = openVod("m1");
    StandIn.await(() -> shown(activity, R.id.ad_image) && !shown(activity, R.id.player_cover_layout));
    // The image ad ends and the video ad asks for its address; the user leaves at once.
    while (shown(activity, R.id.ad_image)) {
      // Stepping one main-thread task at a time stops as soon as the image ad is gone, before the
      // video ad's address answer is handled.
      shadowOf(Looper.getMainLooper()).runToNextTask();
    }
    // Destroying the screen now leaves that answer to arrive afterwards; controller is nulled so
    // tearDown doesn't destroy it a second time.
    controller.pause().stop().destroy();
    controller = null;
    // The sleep and idle let the late answer be delivered; the test only requires that delivering
    // it throws nothing.
    Thread.sleep(500);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Shows a pause ad of 5 s ads "ad_ID" in one position, as the ad helper holds them; a video's
   * id is "no_ID", which the stand-in does not know, and an image's address is "ID.png".
   */
  private static void showPauseAd(AdViewType type, String position, int positionTime, String... ids) {
    // A fresh helper reaches the ad list that PauseAdFragment shows, so clearing and refilling it
    // here sets what the fragment plays.
    List<AdInfoBean> ads = new AdApiHelper().getAllAdInfoBeanList();
    ads.clear();
    for (String id : ids) {
      ads.add(new AdInfoBean(AdType.PAUSE, type, 0, 5, "http://127.0.0.1/" + id + ".png", "no_" + id, "pause",
          position, 1, 0, positionTime, "", "ad_" + id, AdInfoBean.Type.STATIC));
    }
    // A bare FragmentActivity hosts the fragment with no player; commitNow adds it at once, so it
    // starts showing right away.
    FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
    host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, PauseAdFragment.newInstance()).commitNow();
  }

  @Test
  public void pauseVideosWhoseAddressesCannotBeHadEndThePauseAd() throws Exception {
    showPauseAd(AdViewType.Video, "pause_pos", 5, "v1", "v2");
    // Neither video gets an address; a v2 impression shows the fragment moved on to the second ad
    // after the first failed.
    StandIn.await(() -> impressions("pause_pos", "ad_v2") > 0);
    // Given time to loop back, a pause ad that went on would ask and count again.
    for (int i = 0; i < 10; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Exactly one count each means the pause ad ended after one pass instead of looping back.
    assertEquals(1, impressions("pause_pos", "ad_v1"));
    assertEquals(1, impressions("pause_pos", "ad_v2"));
  }

  @Test
  public void aLoopingPauseAdGivesEachAdItsTimeEveryRound() throws Exception {
    // Two images of 5 s sharing a position of 10 s: a round takes 10 s.
    showPauseAd(AdViewType.Image, "pause_loop", 10, "p1", "p2");
    // 59 s of main-looper time covers rounds starting at 0, 10, 20, 30, 40 and 50 s. p2 shows 5 s
    // into each round, at 5, 15, …, 55 s, so it is counted 6 times.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
    StandIn.await(() -> impressions("pause_loop", "ad_p2") >= 6);
    // The extra half second lets any late count arrive, so a seventh count would fail the check.
    Thread.sleep(500);
    assertEquals(6, impressions("pause_loop", "ad_p2"));
  }
}

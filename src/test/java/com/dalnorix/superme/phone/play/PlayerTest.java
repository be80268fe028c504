package com.dalnorix.superme.phone.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.dalnorix.superme.phone.StandIn;
import com.dalnorix.superme.phone.net.APIManager;
import com.dalnorix.superme.phone.play.bean.MediaParams;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obdezo.agility.cache.DataCacheManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
  private ActivityController<? extends Activity> controller;

  @Before
  public void setUp() throws Exception {
    StandIn.server();
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
  }

  @After
  public void tearDown() throws Exception {
    shadowOf(Looper.getMainLooper()).idle();
    if (controller != null) {
      controller.pause().stop().destroy();
    }
    StandIn.signIn(null, null);
    APIManager.release();
    DataCacheManager.release();
  }

  /** Opens the player as a card does, and the screen it starts. */
  private FragmentActivity open(PlayerActivity.Builder builder) {
    Activity card = Robolectric.setupActivity(Activity.class);
    PlayerActivity.forward(card, builder.create());
    Intent intent = shadowOf(card).getNextStartedActivity();
    Class<? extends PlayerActivity> screen = intent.getComponent().getClassName().endsWith("NewVodActivity")
        ? NewVodActivity.class : LiveActivity.class;
    controller = Robolectric.buildActivity(screen, intent).setup();
    return (FragmentActivity) controller.get();
  }

  private static PlayFragment player(FragmentActivity activity) {
    for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
      if (fragment instanceof PlayFragment) {
        return (PlayFragment) fragment;
      }
    }
    return null;
  }

  private static String playing(FragmentActivity activity) throws InterruptedException {
    StandIn.await(() -> player(activity) != null && player(activity).getCurrentURI() != null);
    return player(activity).getCurrentURI().toString();
  }

  @Test
  public void aVodTitlePlaysAfterItsAuthorisation() throws Exception {
    StandIn.signIn("alice", "alice123");
    FragmentActivity activity = open(new PlayerActivity.Builder(MediaParams.VideoType.VOD, "m1", "movies", "movies"));
    String uri = playing(activity);
    assertTrue(uri, uri.endsWith("/media/m1_0_STD.wav"));
  }
}

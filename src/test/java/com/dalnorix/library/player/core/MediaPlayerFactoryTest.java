/*
 * Plays media through players from MediaPlayerFactory on Robolectric's ShadowMediaPlayer. A test
 * registers media info or a load failure for a URL, sets that URI, and idles the main looper. That
 * lets the shadow's callbacks reach the callback installed by player(), which logs prepared, seek,
 * completion and error codes into events in arrival order. source() builds the registration key
 * from the URI plus a User-Agent header from PlayerInit, since the shadow matches on both.
 */
package com.dalnorix.library.player.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.TimedText;
import android.net.Uri;
import android.os.Looper;

import com.dalnorix.library.player.exo.PlayerInit;
import com.dalnorix.superme.phone.ad.TextureMediaPlayer;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerFactoryTest {
  private final Context context = RuntimeEnvironment.getApplication();
  /**
   * JUnit builds a new test instance for each test, so events starts empty in each.
   */
  private final List<String> events = new ArrayList<>();

  private DataSource source(String url) {
    return DataSource.toDataSource(context, Uri.parse(url),
        Collections.singletonMap("User-Agent", PlayerInit.userAgent(context)));
  }

  private IMediaPlayer player() {
    return player(MediaPlayerFactory.newInstance(context));
  }

  private IMediaPlayer player(IMediaPlayer player) {
    player.setPlayerEventCallBack(new IMediaPlayerCallBack() {
      @Override public void onBufferingUpdate(Object player, int percent) {}
      @Override public void onCompletion(Object player) { events.add("completion"); }
      // onError and onInfo return true to report the event as handled.
      @Override public boolean onError(Object player, int code, int extra) { events.add("error " + code); return true; }
      @Override public boolean onInfo(Object player, int code, int extra) { return true; }
      @Override public void onPrepared(Object player) { events.add("prepared"); }
      @Override public void onProgressInSecond() {}
      @Override public void onSeekComplete(Object player) { events.add("seek"); }
      @Override public void onSurfaceChanged(int format, int width, int height) {}
      @Override public void onSurfaceCreated() {}
      @Override public void onSurfaceDestroyed() {}
      @Override public void onTimedText(Object player, TimedText text) {}
    });
    return player;
  }

  private void plays(String url) {
    // The media lasts 60000 ms and prepares with no delay, so one idle is enough to reach
    // onPrepared.
    ShadowMediaPlayer.addMediaInfo(source(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
    IMediaPlayer player = player();
    player.setVideoURI(Uri.parse(url));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of("prepared"), events);
    assertEquals(60000, player.getDuration());

    player.start();
    // idleFor moves the shadow's clock on 3 s. The check lets the position trail that by up to a
    // second.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertTrue(player.isPlaying());
    assertTrue(String.valueOf(player.getCurrentPosition()), player.getCurrentPosition() >= 2000);

    player.seekTo(30000);
    shadowOf(Looper.getMainLooper()).idle();
    // A seek adds one "seek" event and nothing else, and leaves the position at or past the 30000
    // ms target.
    assertEquals(List.of("prepared", "seek"), events);
    assertTrue(player.getCurrentPosition() >= 30000);
  }

  @Test
  public void anHlsStreamPlays() {
    plays("http://127.0.0.1/live/channel1.m3u8");
  }

  @Test
  public void anMp4FilePlays() {
    plays("http://127.0.0.1/vod/title.mp4");
  }

  @Test
  public void aSourceThatFailsToLoadReportsAnError() {
    String url = "http://127.0.0.1/missing.m3u8";
    // The IOException makes loading fail. This must reach the callback as a single onError with
    // code 1057 and no onPrepared.
    ShadowMediaPlayer.addException(source(url), new IOException("unreachable"));
    IMediaPlayer player = player();
    player.setVideoURI(Uri.parse(url));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(List.of("error 1057"), events);
    assertEquals(false, player.isPlaying());
  }

  @Test
  public void releaseReportsItsCompletionWithTheArgument() throws Exception {
    released(player());
  }

  @Test
  public void theDefaultAndAdPlayersReleaseAPlayerPreparedButNeverStarted() throws Exception {
    // As on a device, a call in the wrong state throws.
    List<ShadowMediaPlayer> shadows = new ArrayList<>();
    // The listener runs for every MediaPlayer created from here on, records its shadow and makes
    // calls in a wrong state fail. The count of 2 shows each player created exactly one, and END
    // shows each was released.
    ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
      shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
      shadows.add(shadow);
    });
    released(player(MediaPlayerFactory.newInstance(context, MediaPlayerFactory.FLAG_DEFAULT, null)));
    released(player(new TextureMediaPlayer(context)));
    assertEquals(2, shadows.size());
    assertEquals(ShadowMediaPlayer.State.END, shadows.get(0).getState());
    assertEquals(ShadowMediaPlayer.State.END, shadows.get(1).getState());
  }

  /**
   * Prepares the player on a fresh URL, then releases it with "reason" as the argument. The
   * callback must report true with that argument, and the duration must read 0 afterwards.
   */
  private void released(IMediaPlayer player) throws Exception {
    String url = "http://127.0.0.1/vod/other.mp4";
    ShadowMediaPlayer.addMediaInfo(source(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
    player.setVideoURI(Uri.parse(url));
    shadowOf(Looper.getMainLooper()).idle();
    List<Object> released = new ArrayList<>();
    player.release((success, arg) -> released.add(success + " " + arg), "reason");
    // The callback may not arrive within one idle, so this polls in real time, sleeping and
    // idling, for up to 5 s before asserting.
    long end = System.currentTimeMillis() + 5000;
    while (released.isEmpty() && System.currentTimeMillis() < end) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertEquals(List.of("true reason"), released);
    assertEquals(0, player.getDuration());
  }
}

/*
 * Tests RoundViewPager.updateImages with ContentHeadData items made of an image address and a
 * name. The first test swaps one two-item list for another and reads the new items back through
 * the adapter. The second hooks a ViewPagerPageController to a pager that has no pictures yet,
 * inside an activity, then gives the pager two pictures.
 */
package com.dalnorix.superme.phone.viewgroup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dalnorix.superme.phone.viewgroup.RoundViewPager.ContentHead.ContentHeadData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoundViewPagerTest {

  @Test
  public void aRefreshedBannerOfTheSameSizeShowsTheNewPictures() {
    RoundViewPager banner = new RoundViewPager(RuntimeEnvironment.getApplication());
    // Both lists hold two items, so the second call keeps the count and only the contents differ.
    banner.updateImages(List.of(new ContentHeadData("http://a/1.png", "one"), new ContentHeadData("http://a/2.png", "two")));
    banner.updateImages(List.of(new ContentHeadData("http://b/3.png", "three"), new ContentHeadData("http://b/4.png", "four")));
    assertEquals("three", ((ContentHeadData) banner.getAdapter().getItem(0)).name);
    assertEquals("http://b/4.png", ((ContentHeadData) banner.getAdapter().getItem(1)).image);
  }

  /**
   * There is no assertion: the test passes when these calls and 30 seconds of main-looper time
   * raise no exception.
   */
  @Test
  public void pointsSetOnAnEmptyBannerFollowItsPagesOnceItsPicturesCome() {
    Activity activity = Robolectric.setupActivity(Activity.class);
    RoundViewPager banner = new RoundViewPager(activity);
    ViewPagerPageController points = new ViewPagerPageController(activity);
    points.setViewPager(banner);
    activity.setContentView(banner);
    banner.updateImages(List.of(new ContentHeadData("http://a/1.png", "one"), new ContentHeadData("http://a/2.png", "two")));
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
  }
}

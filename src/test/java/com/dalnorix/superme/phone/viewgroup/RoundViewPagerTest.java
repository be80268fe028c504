package com.dalnorix.superme.phone.viewgroup;

import static org.junit.Assert.assertEquals;

import com.dalnorix.superme.phone.viewgroup.RoundViewPager.ContentHead.ContentHeadData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RoundViewPagerTest {

  @Test
  public void aRefreshedBannerOfTheSameSizeShowsTheNewPictures() {
    RoundViewPager banner = new RoundViewPager(RuntimeEnvironment.getApplication());
    banner.updateImages(List.of(new ContentHeadData("http://a/1.png", "one"), new ContentHeadData("http://a/2.png", "two")));
    banner.updateImages(List.of(new ContentHeadData("http://b/3.png", "three"), new ContentHeadData("http://b/4.png", "four")));
    assertEquals("three", ((ContentHeadData) banner.getAdapter().getItem(0)).name);
    assertEquals("http://b/4.png", ((ContentHeadData) banner.getAdapter().getItem(1)).image);
  }
}

/*
 * Gives a ChannelListView two channels and marks the second as playing by its videoId. After
 * layout it checks that there is one child per channel, in order, and that only the playing one is
 * selected.
 */
package com.dalnorix.superme.phone.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.dalnorix.superme.phone.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelListViewTest {

  /**
   * Sets only videoId, which setPlayingShow matches, and name, which the test reads back from the
   * name_channel view.
   */
  private static ChannelListView.ChannelBean channel(String videoId, String name) {
    ChannelListView.ChannelBean bean = new ChannelListView.ChannelBean();
    bean.videoId = videoId;
    bean.name = name;
    return bean;
  }

  /**
   * Measures at exactly 720 by 1280 and lays out over the same area; the test runs this pass
   * before it reads any child.
   */
  private static void layOut(View view) {
    view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
    view.layout(0, 0, 720, 1280);
  }

  @Test
  public void theChannelsGivenAreListedWithThePlayingOneMarked() {
    ChannelListView list = new ChannelListView(RuntimeEnvironment.getApplication());
    list.setData(List.of(channel("c1", "News"), channel("c2", "Films")));
    list.setPlayingShow("c2");
    layOut(list);
    assertEquals(2, list.getChildCount());
    assertEquals("Films", ((TextView) list.getChildAt(1).findViewById(R.id.name_channel)).getText().toString());
    assertFalse(list.getChildAt(0).isSelected());
    assertTrue(list.getChildAt(1).isSelected());
  }
}

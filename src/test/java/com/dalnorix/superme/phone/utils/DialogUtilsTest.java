/*
 * Checks under Robolectric that DialogUtils.showConfirm, given a text, a confirm label, false and
 * an empty listener, shows a dialog whose cancel view is gone and whose confirm view is visible
 * and carries that label.
 */
package com.dalnorix.superme.phone.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dalnorix.superme.phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

  @Test
  public void aConfirmOnlyDialogShowsItsOneButton() {
    // As the forced update asks to retry a failed download.
    Activity activity = Robolectric.setupActivity(Activity.class);
    DialogUtils.showConfirm(activity, R.string.txt_setting_update_download_error_retry, R.string.txt_setting_update_ok,
        false, (dialog, which) -> { });
    // getLatestDialog finds the dialog through its show call, so showConfirm must show it and not
    // only build it.
    Dialog dialog = ShadowDialog.getLatestDialog();
    assertEquals(View.GONE, dialog.findViewById(R.id.tv_cancel).getVisibility());
    TextView confirm = dialog.findViewById(R.id.tv_confirm);
    assertEquals(View.VISIBLE, confirm.getVisibility());
    assertEquals(activity.getString(R.string.txt_setting_update_ok), confirm.getText().toString());
  }
}

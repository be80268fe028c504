/*
 * Checks UpdateManager against the content server started by StandIn. check() finds the update URL
 * by replacing "n1_a.php" in the server's N1 URL with "n22_a", then sends nns_tag 29. It then
 * waits through StandIn.await, which keeps the main looper running, until the asynchronous
 * callback sets a result. The expected versions and file come from what that server serves.
 */
package com.dalnorix.stcupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dalnorix.superme.phone.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

  private static UpdateInfo check(String version) throws Exception {
    String url = StandIn.server().getN1Url().replace("n1_a.php", "n22_a");
    AtomicReference<UpdateInfo> answer = new AtomicReference<>();
    HashMap<String, String> args = new HashMap<>();
    args.put("nns_tag", "29");
    UpdateManager.getInstance().checkUpdate(url, version, args, answer::set);
    StandIn.await(() -> answer.get() != null);
    return answer.get();
  }

  @Test
  public void theServedVersionDecidesTheUpdateType() throws Exception {
    // With the same served update, the version passed in alone picks the type: MANUAL, FORCE or
    // NOUPDATE.
    UpdateInfo manual = check("4.0.0.1.2.SC-JPZ-APHONE.0.0_RELEASE");
    assertEquals(UpdateManager.UpdateType.MANUAL, manual.type);
    assertEquals("4.0.1", manual.ver);
    assertTrue(manual.url, manual.url.endsWith(".apk"));
    assertEquals(UpdateManager.UpdateType.FORCE, check("3.9.2.1.0_RELEASE").type);
    assertEquals(UpdateManager.UpdateType.NOUPDATE, check("4.0.1.0.0_RELEASE").type);
  }

  @Test
  public void anUnreachableServerMeansNoUpdate() throws Exception {
    AtomicReference<UpdateInfo> answer = new AtomicReference<>();
    // Nothing listens on port 1 of the local host, so the failed request must still call back,
    // with NOUPDATE.
    UpdateManager.getInstance().checkUpdate("http://127.0.0.1:1/n22_a", "4.0.0", new HashMap<>(), answer::set);
    StandIn.await(() -> answer.get() != null);
    assertEquals(UpdateManager.UpdateType.NOUPDATE, answer.get().type);
  }

  @Test
  public void theNewVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
    UpdateInfo update = check("4.0.0.1.2.SC-JPZ-APHONE.0.0_RELEASE");
    Activity activity = Robolectric.setupActivity(Activity.class);
    File dir = new File(activity.getFilesDir(), "update");
    AtomicReference<String> path = new AtomicReference<>();
    UpdateManager.getInstance().downloadApk(update.url, dir.getPath(), "splus.apk", new UpdateManager.OnDownloadResult() {
      @Override
      public void onDownloadSuccess(String saved) {
        path.set(saved);
      }

      @Override
      public void onDownloadError(Exception e) {
        // Errors are stored as well, so the wait ends and the assertion below shows the exception
        // instead of timing out.
        path.set("error " + e);
      }
    });
    StandIn.await(() -> path.get() != null);
    assertEquals(new File(dir, "splus.apk").getPath(), path.get());
    assertTrue(new File(path.get()).length() > 0);

    // The installer intent must carry the package-archive type and a content URI whose authority
    // is the app's package name plus ".update", not a file path.
    UpdateManager.getInstance().openApkForResult(activity, path.get(), 4097);
    ShadowActivity.IntentForResult installer = shadowOf(activity).getNextStartedActivityForResult();
    assertEquals(4097, installer.requestCode);
    assertEquals("application/vnd.android.package-archive", installer.intent.getType());
    assertEquals("content", installer.intent.getData().getScheme());
    assertEquals(activity.getPackageName() + ".update", installer.intent.getData().getAuthority());
  }
}

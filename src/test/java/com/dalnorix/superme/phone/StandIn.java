package com.dalnorix.superme.phone;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.dalnorix.superme.phone.module.AccountManager;
import com.dalnorix.superme.phone.net.APIManager;
import com.dalnorix.superme.phone.net.BaseRequestController;
import com.dalnorix.superme.phone.net.bean.N39A31SearchEntity;
import com.dalnorix.superme.phone.net.bean.common.UserInfo;

import org.json.JSONObject;

import standin.ContentServer;

/**
 * The content server's stand-in, started once for all tests on the address of the app's N1
 * setting, and a wait that runs the main looper.
 */
public final class StandIn {
  private static ContentServer server;

  private StandIn() {
  }

  public static synchronized ContentServer server() throws Exception {
    if (server == null) {
      server = new ContentServer(URI.create(BuildConfig.URL_N1).getPort(), new File("stubs/standin/catalogue.txt"));
      server.start();
    }
    return server;
  }

  /** What the stand-in answers to a GET of path (as a page's script would ask it). */
  public static JSONObject get(String path) throws Exception {
    HttpURLConnection connection = (HttpURLConnection) new URL(server().getN1Url().replace("/n1_a.php", path)).openConnection();
    try (InputStream in = connection.getInputStream()) {
      return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
  }

  /** The service directory (N1) that the app asks for at start, answered. */
  public static void startUp() throws Exception {
    String n39 = server().getN1Url().replace("n1_a.php", "n39_a");
    new BaseRequestController().start();
    await(() -> n39.equals(APIManager.getInstance().getBaseUrl(new N39A31SearchEntity("", "", 0, 1))));
  }

  /** Signs a user of the catalogue in, as the login page does; null signs the user out. */
  public static void signIn(String name, String password) throws Exception {
    if (name == null) {
      AccountManager.getInstance().userLogout();
      return;
    }
    JSONObject user = get("/web/login?name=" + name + "&password=" + password);
    AccountManager.getInstance().userLogin(new UserInfo(user.getString("id"), user.getString("name"),
        user.getString("token"), user.getString("expires_in"), user.getString("refresh_time"), "0", "", "", "",
        "false", "0", "", "", ""));
  }

  /** Stops the stand-in, as if the server were down; server() starts it again. */
  public static synchronized void stop() {
    if (server != null) {
      server.stop();
      server = null;
    }
  }

  /**
   * Runs the main looper until the condition holds, for at most 20 s; its clock moves on as time
   * passes, so that delayed work runs too.
   */
  public static void await(BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + 20000;
    while (!condition.getAsBoolean()) {
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out");
      }
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(10);
    }
  }
}

/*
 * Round-trips a video-info request through the encryptor. configure makes a new RSA key pair,
 * files it under one key group and installs a config that gives get_video_info_v3 a single codec
 * type. roundTrip encodes the test URL, checks the rewritten path and its Codec, OutputType and
 * Hash parameters, then hands the Pack parameter back to decode. The encryptor comes from
 * EncryptManager, whose state tearDown clears after each test so one test's config does not reach
 * the next.
 */
package com.dalnorix.library.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Provider;
import java.security.Security;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EncryptorTest {
  private static final String URL =
      "http://api.test/n39_a.php?nns_func=get_video_info_v3&nns_video_id=v42&nns_user_id=u7&nns_output_type=json";

  @After
  public void tearDown() {
    EncryptManager.clear();
  }

  /**
   * Each call generates its own 1024-bit pair, so tests never share keys. type is passed as both
   * type arguments of EncryptApiInfo, and keyGroup is both the group the keys go under and, as
   * text, the config's group.
   */
  private Encryptor configure(String type, int keyGroup) throws Exception {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
    generator.initialize(1024);
    KeyPair pair = generator.generateKeyPair();
    RSAKeyGroups groups = new RSAKeyGroups();
    // Keys as the server sends them: PEM armour and line breaks, cleaned by filterKey.
    groups.addKeyGroup(keyGroup,
        EncryptTools.filterKey(pem(pair.getPrivate().getEncoded())),
        EncryptTools.filterKey(pem(pair.getPublic().getEncoded())));
    Encryptor encryptor = EncryptManager.getEncryptor();
    encryptor.setEncryptConfig(new DefaultEncryptConfig(
        Collections.singletonList(new EncryptApiInfo("get_video_info_v3", type, type)),
        String.valueOf(keyGroup), groups));
    return encryptor;
  }

  /**
   * Base64.DEFAULT breaks the body into lines and ends it with a newline, so the END line stands
   * on its own and filterKey gets both armour and line breaks to strip.
   */
  private static String pem(byte[] key) {
    return "-----BEGIN KEY-----\n" + Base64.encodeToString(key, Base64.DEFAULT) + "-----END KEY-----\n";
  }

  private static String roundTrip(Encryptor encryptor, String type) throws Exception {
    String encoded = encryptor.encode("get_video_info_v3", URL);
    assertTrue(encoded, encoded.startsWith("http://api.test/n39_a.php/GetVideoInfoV3?Hash="));
    Uri uri = Uri.parse(encoded);
    String codec = uri.getQueryParameter("Codec");
    // Type and group build the codec: type "1" with group 1 must give "10011001", and type "2"
    // gives "20012001".
    assertEquals(type + "001" + type + "001", codec);
    assertEquals("json", uri.getQueryParameter("OutputType"));
    // The expected Hash covers nns_func, nns_video_id and nns_output_type but not nns_user_id. The
    // puts keep that order because the JSON text, and so its hash, follows insertion order.
    String hash = new JSONObject().put("nns_func", "get_video_info_v3").put("nns_video_id", "v42")
        .put("nns_output_type", "json").toString();
    assertEquals(HashUtils.hashParams(hash), uri.getQueryParameter("Hash"));
    // Pack is taken as everything after "&Pack=", so it must be the last parameter. The replaces
    // turn the URL-safe Base64 alphabet back into the standard one before decode, so "a-b_"
    // becomes "a+b/".
    String pack = encoded.substring(encoded.indexOf("&Pack=") + 6).replace('-', '+').replace('_', '/');
    return encryptor.decode(codec, "get_video_info_v3", pack);
  }

  /**
   * The decoded pack must hold exactly nns_video_id and nns_user_id.
   */
  private static void assertPackedParams(String decoded) throws Exception {
    JSONObject params = new JSONObject(decoded);
    assertEquals("v42", params.getString("nns_video_id"));
    assertEquals("u7", params.getString("nns_user_id"));
    assertEquals(2, params.length());
  }

  @Test
  public void signedParamsComeBackVerified() throws Exception {
    assertPackedParams(roundTrip(configure("1", 1), "1"));
  }

  @Test
  public void encryptedParamsComeBackDecrypted() throws Exception {
    assertPackedParams(roundTrip(configure("2", 1), "2"));
  }

  @Test
  public void privateKeysParseWithoutTheBouncyCastleRsaKeyFactory() throws Exception {
    // Current platforms no longer serve RSA keys from the "BC" provider.
    Provider bc = Security.getProvider("BC");
    // Providers are registered for the whole JVM, so the finally block puts BC back for the tests
    // that run after this one.
    Security.removeProvider("BC");
    try {
      assertPackedParams(roundTrip(configure("1", 1), "1"));
    } finally {
      Security.addProvider(bc);
    }
  }

  @Test
  public void apiInfosOfOneNameHashAlikeWhateverTypesTheyDraw() {
    // Construction repeats until the two infos hold different encryptType values. The assertions
    // then show that equals and hashCode ignore that field for infos built alike.
    EncryptApiInfo first = new EncryptApiInfo("get_video_info_v3", "0,1,2", "0,1,2");
    EncryptApiInfo other;
    do {
      other = new EncryptApiInfo("get_video_info_v3", "0,1,2", "0,1,2");
    } while (other.encryptType.equals(first.encryptType));
    assertEquals(first, other);
    assertEquals(first.hashCode(), other.hashCode());
  }

  @Test
  public void dataUnderAMissingKeyGroupIsLeftAsItCame() throws Exception {
    Encryptor encryptor = configure("1", 1);
    String encoded = encryptor.encode("get_video_info_v3", URL);
    String pack = encoded.substring(encoded.indexOf("&Pack=") + 6).replace('-', '+').replace('_', '/');
    // A codec other than the one encode put in the URL makes decode return the pack as given,
    // without an exception.
    assertEquals(pack, encryptor.decode("10011009", "get_video_info_v3", pack));
  }
}

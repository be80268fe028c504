/*
 * Holds RSA key pairs by integer id, each a Pair with the private key first and the public key
 * second.
 */
package com.dalnorix.library.encrypt;

import android.text.TextUtils;
import android.util.Pair;

import java.util.HashMap;

public class RSAKeyGroups {
  protected HashMap<Integer, Pair<String, String>> keyGroups;

  public RSAKeyGroups() {
    this.keyGroups = new HashMap<Integer, Pair<String, String>>();
  }

  public RSAKeyGroups(HashMap<Integer, Pair<String, String>> rsaKeyGroups) {
    if (rsaKeyGroups == null) {
      this.keyGroups = new HashMap<Integer, Pair<String, String>>();
    } else {
      // The given map is kept, not copied, so adds and removes here change the caller's map too.
      this.keyGroups = rsaKeyGroups;
    }
  }

  public void addKeyGroup(int keyId, String privateKey, String publicKey) {
    // Negative ids and empty keys are logged and dropped; adding an existing id replaces its pair.
    if (keyId < 0 || TextUtils.isEmpty(privateKey) || TextUtils.isEmpty(publicKey)) {
      EncryptLog.logError("addKeyGroup() error!");
    } else {
      this.keyGroups.put(keyId, new Pair<String, String>(privateKey, publicKey));
    }
  }

  public void clearAll() {
    this.keyGroups.clear();
  }

  public Pair<String, String> getKeyGroupById(int keyId) {
    // Returns null for an unknown id.
    return keyGroups.get(keyId);
  }

  public void removeKeyGroupById(int keyId) {
    this.keyGroups.remove(keyId);
  }
}

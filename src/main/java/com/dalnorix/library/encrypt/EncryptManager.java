/*
 * Keeps one lazily built DefaultEncryptor behind a class-level lock, plus global flags; debug
 * gates EncryptConfig's logging.
 */
package com.dalnorix.library.encrypt;

public final class EncryptManager {
  private static Encryptor instance = null;
  public static boolean logoutToNative = false;
  public static boolean debug = false;

  public synchronized static Encryptor getEncryptor() {
    if (instance == null) {
      instance = new DefaultEncryptor();

    }
    return instance;
  }

  public static synchronized void clear(){
    if (instance != null) {
      // The config is detached before the reference is dropped, so the next getEncryptor call
      // builds a fresh instance.
      instance.setEncryptConfig(null);
      instance = null;
    }
  }
}

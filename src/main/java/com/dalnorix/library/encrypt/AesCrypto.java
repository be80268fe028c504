/*
 * Encrypts and decrypts with AES in ECB mode without cipher padding, taking the key as a hex
 * string. Encryption pads the text with spaces to a 16-character boundary, then zero-fills the
 * byte array if the encoding still leaves a partial block. Decryption returns the raw plaintext,
 * spaces included. Both methods log and return an empty result instead of throwing, so callers see
 * failure only as an empty string or array.
 */
package com.dalnorix.library.encrypt;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class AesCrypto {

  private static int hexDigitValue(char hexChar) {
    int value;
    // Digits are told apart by range only, checked from 'a' down, and the & 15 mask keeps every
    // result in 0..15. Examples: 'f' gives 102-97+10 = 15, 'B' gives 11, '7' gives 7.
    if (hexChar >= 'a') {
      value = hexChar - 'a' + 10 & 15;
    } else if (hexChar >= 'A') {
      value = hexChar - 'A' + 10 & 15;
    } else {
      value = hexChar - '0' & 15;
    }

    return value;
  }

  public static String decryptAES(byte[] data, String pass, String iv) {
    String result;
    try {
      Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
      // AES accepts only 16, 24 or 32 key bytes, that is 32, 48 or 64 hex characters; any other
      // length makes init throw, and the method returns an empty string.
      Key key = new SecretKeySpec(hexToBytes(pass), "AES");
      // The IV is built but never passed on: ECB mode takes none.
      new IvParameterSpec(iv.getBytes());
      cipher.init(Cipher.DECRYPT_MODE, key);
      // With NoPadding the data length must be a multiple of 16; other lengths, or null data, fail
      // here and fall to the catch. Spaces added by encryptAES are not stripped from the result.
      byte[] decrypted = cipher.doFinal(data);
      result = new String(decrypted);
    } catch (Exception e) {
      EncryptLog.logError("decryptAES() error! data length: " + (data == null ? "null" : data.length) + " ,pass: ***, init" + iv);
      e.printStackTrace();
      result = "";
    }

    return result;
  }

  private static byte[] hexToBytes(String hex) {
    // An odd-length string drops its last character. Each byte packs two digits, high nibble
    // first: "3a" gives 3<<4 | 10 = 58.
    byte[] bytes = new byte[hex.length() / 2];
    int charIndex = 0;

    for(int byteIndex = 0; byteIndex < bytes.length; ++byteIndex) {
      int lowIndex = charIndex + 1;
      short high = (short)(hexDigitValue(hex.charAt(charIndex)) << 4);
      charIndex = lowIndex + 1;
      bytes[byteIndex] = (byte)(high | hexDigitValue(hex.charAt(lowIndex)));
    }

    return bytes;
  }

  public static byte[] encryptAES(String data, String pass, String iv) {
    try {
      Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
      int blockSize = cipher.getBlockSize();
      byte[] plain = padToBlockSize(data).getBytes();
      int length = plain.length;
      byte[] input;
      // The padded text is a multiple of 16 characters, but getBytes uses the platform charset, so
      // multibyte characters can leave a partial block; the rest is then filled with zero bytes.
      // Example: 18 bytes with block size 16 becomes 32.
      if (length % blockSize != 0) {
        input = new byte[length + (blockSize - length % blockSize)];
      } else {
        input = new byte[length];
      }

      System.arraycopy(plain, 0, input, 0, plain.length);
      Key key = new SecretKeySpec(hexToBytes(pass), "AES");
      cipher.init(Cipher.ENCRYPT_MODE, key);
      plain = cipher.doFinal(input);
      return plain;
    } catch (Exception e) {
      EncryptLog.logError("encryptAES() error! data: " + data + " ,pass: ***, init" + iv);
      e.printStackTrace();
      return new byte[0];
    }
  }

  // Appends 1 to 16 spaces so the length is a multiple of 16.
  private static String padToBlockSize(String text) {
    // Example: "abc" gets 13 spaces, while a 16-character text gets a full 16 rather than none,
    // giving 32.
    int padCount = 16 - text.length() % 16;

    for(int i = 0; i < padCount; ++i) {
      text = text + " ";
    }

    return text;
  }
}

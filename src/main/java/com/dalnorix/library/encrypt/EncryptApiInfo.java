/*
 * Holds one API name with its allowed encryption and decryption types, each a comma-separated
 * string of the digits 0 to 2, and fixes one type of each, drawn at random when the object is
 * built. Empty inputs fall back to "0". Equality and hashing use only the name.
 */
package com.dalnorix.library.encrypt;

import android.text.TextUtils;

import java.util.Random;

public final class EncryptApiInfo {
  final String apiName;
  final String validEncryptTypes;
  final String encryptType;
  final String validDecryptTypes;
  final String decryptType;

  public EncryptApiInfo(String apiName, String validEncryptTypes, String validDecryptTypes) {
    this.apiName = TextUtils.isEmpty(apiName) ? "" : apiName;
    this.validEncryptTypes = TextUtils.isEmpty(validEncryptTypes) ? "0" : validEncryptTypes;
    this.validDecryptTypes = TextUtils.isEmpty(validDecryptTypes) ? "0" : validDecryptTypes;
    // Runs after apiName is set, since randomType puts the name in its error message.
    encryptType = randomType(this.validEncryptTypes);
    decryptType = randomType(this.validDecryptTypes);
  }

  private String randomType(String typesStr) {
    String type = "0";
    if (!TextUtils.isEmpty(typesStr)) {
      String[] types = typesStr.trim().split(",");
      // A string of only commas, such as ",", splits to an empty array because trailing empty
      // parts are dropped, and so yields "0".
      if (types.length < 1) {
        return type;
      }
      Random rand = new Random();
      type = types[rand.nextInt(types.length)].trim();

      // The drawn entry must be exactly one digit 0, 1 or 2 after trimming: "1,2" yields "1" or
      // "2", while "0,5" yields "0" either directly or through this fallback when "5" is drawn.
      if (!type.matches("[0-2]")) {
        EncryptLog.logError("EncryptApiInfo '"
            + apiName
            + "' contains error type: "
            + typesStr
            + "; example: 0,1,2; default type='0'");
        return "0";
      }
    }
    return type;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof EncryptApiInfo)) return false;

    EncryptApiInfo that = (EncryptApiInfo) o;

    // apiName is never null after the constructor, so this comes down to comparing names.
    return !(apiName != null ? !apiName.equals(that.apiName) : that.apiName != null);
  }

  @Override
  public int hashCode() {
    // Only the API name, as equals compares: the types are drawn at random for each instance.
    return apiName != null ? apiName.hashCode() : 0;
  }

  @Override
  public String toString() {
    return "{" + "apiName='" + apiName + '\'' + ", validEncryptTypes='" + validEncryptTypes + '\'' + ", encryptType='" + encryptType + '\'' + ", validDecryptTypes='" + validDecryptTypes + '\'' + ", decryptType='" + decryptType + '\'' + '}';
  }
}

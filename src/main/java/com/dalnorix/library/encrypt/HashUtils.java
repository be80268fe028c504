package com.dalnorix.library.encrypt;

import java.security.MessageDigest;

final class HashUtils {

	/**
	 * The Hash= value of an encrypted url: MD5 of the JSON of the hashed params, in lower-case hex.
	 */
	static String hashParams(String json) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(json.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			EncryptLog.logError("hashParams() error!");
			return "";
		}
	}
}

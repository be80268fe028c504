/*
 * Static helpers for the encoder: random hex strings, URL prefixes without the query, JSON string
 * reads, 16-bit length bytes, byte concatenation and camel-casing of parameter names.
 */
package com.dalnorix.library.encrypt;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.security.SecureRandom;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

final class EncryptUtils {
	
	static String randomHex(int size) {
		String randomSrc = "abcdef0123456789";
		Random random = new SecureRandom();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < size; i++) {
			int randInt = random.nextInt(randomSrc.length());
			sb.append(randomSrc.charAt(randInt));
		}
		return sb.toString();
	}
	
	static String getUrlPrefix(String url) {
		StringBuffer sb = new StringBuffer();
		URI uri = URI.create(url);
		String host = uri.getHost();
		String path = uri.getPath();
		String scheme = uri.getScheme();
		int port = uri.getPort();
		sb.append(scheme).append("://");
		if (port > 0) {
			sb.append(host).append(":").append(port);
		} else {
			sb.append(host);
		}
		sb.append(path).append("?");
		return sb.toString();
	}
	
	/**
	 * Returns "" when the text is not JSON or lacks the name.
	 */
	static String getJsonString(String jsonStr, String name) {
		String value = "";
		try {
			value = new JSONObject(jsonStr).getString(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return value;
	}
	
	static byte[] shortToBytesBE(int x) {
		// Keeps the low 16 bits, high byte first: 300 gives 0x01, 0x2C.
		return new byte[] {(byte)(x >>> 8), (byte)x};
	}
	
	static int bytesToShortLE(byte[] bytes) {
		// Low byte first; the masks stop sign extension, so 0x2C, 0x01 gives 300 and results stay
		// within 0–65535.
		return (bytes[0] & 0x00FF) | (bytes[1] << 8 & 0xFF00);
	}
	
	static byte[] concatBytes(byte[]... datas) {
        int size = 0;
        for (byte[] data : datas) {
            size += data.length;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream(size);
        for (byte[] data : datas) {
            baos.write(data, 0, data.length);
        }
        return baos.toByteArray();
    }
	
	/**
	 * Uppercases the first char and each char after '_', then drops the underscores: "user_id"
	 * gives "UserId". Other chars keep their case.
	 */
	static String toCamelCase(String input) {
		if (TextUtils.isEmpty(input)) {
			return "";
		}
		char[] chars = input.toCharArray();
		boolean flag = true;
		for (int idx = 0; idx < chars.length; idx++) {
			if (flag) {
				chars[idx] = Character.toUpperCase(chars[idx]);
				flag = false;
			} else {
				if (chars[idx] == '_') {
					flag = true;
				}
			}
		}
		String camelCaseStr = new String(chars);
		return camelCaseStr.replace("_", "");
	}
	
}

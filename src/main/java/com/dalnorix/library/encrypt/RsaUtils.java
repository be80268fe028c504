/*
 * Converts Base64 key strings to RSA keys (PKCS#8 private, X.509 public) and runs
 * RSA/ECB/PKCS1Padding, encrypting with the private key and decrypting with the public key. Errors
 * are logged and turned into an empty string, an empty array or null rather than thrown.
 */
package com.dalnorix.library.encrypt;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

final class RsaUtils {

	/**
	 * 用公钥解密
	 */
	public static String decryptByPublicKey(byte[] encodedData, PublicKey publicKey) {
		String decryptedString = "";
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, publicKey);
			// Decrypted bytes become text in the platform default charset; any exception yields
			// "".
			decryptedString = new String(cipher.doFinal(encodedData));
		} catch (Exception e) {
			EncryptLog.logError("RSA.decryptByPublicKey() error! data length: "
					+ (encodedData == null ? "null" : encodedData.length)
					+ " ,publicKey: "
					+ publicKey);
			e.printStackTrace();
		}
		return decryptedString;
	}

	/**
	 * 将base64编码后的私钥字符串转成PrivateKey实例
	 */
	public static PrivateKey parsePrivateKey(String privateKeyString) {
		PrivateKey privateKey = null;
		try {
			// Only key-spec and algorithm errors are caught; bad Base64 throws
			// IllegalArgumentException out of this method.
			byte[] keyBytes = Base64.decode(privateKeyString, Base64.DEFAULT);
			PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			privateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
		} catch (InvalidKeySpecException e) {
			EncryptLog.logError("RSA.getPrivateKey() error!");
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			EncryptLog.logError("RSA.getPrivateKey() error!");
			e.printStackTrace();
		}
		return privateKey;
	}

	/**
	 * 用私钥加密
	 */
	public static byte[] encryptByPrivateKey(String data, PrivateKey privateKey) {
		byte[] encodedData = new byte[]{};
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, privateKey);
			// PKCS#1 v1.5 padding limits input to the key's byte length minus 11, e.g. 117 bytes
			// for a 1024-bit key. Longer data fails and returns an empty array.
			encodedData = cipher.doFinal(data.getBytes());
		} catch (Exception e) {
			EncryptLog.logError("RSA.encryptByPrivateKey() error! data: "
					+ data
					+ " ,privateKey: "
					+ privateKey);
			e.printStackTrace();
		}
		return encodedData;
	}

	/**
	 * 将base64编码后的公钥字符串转成PublicKey实例
	 */
	public static PublicKey parsePublicKey(String publicKeyString) {
		PublicKey publicKey = null;
		try {
			// Same catch rules as parsePrivateKey; on failure this returns null.
			byte[] keyBytes = Base64.decode(publicKeyString, Base64.DEFAULT);
			X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			publicKey = keyFactory.generatePublic(x509EncodedKeySpec);
		} catch (InvalidKeySpecException e) {
			EncryptLog.logError("RSA.getPublicKey() error! publicKeyString: " + publicKeyString);
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			EncryptLog.logError("RSA.getPublicKey() error! publicKeyString: " + publicKeyString);
			e.printStackTrace();
		}
		return publicKey;
	}
}

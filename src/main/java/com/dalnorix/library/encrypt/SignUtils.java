/*
 * Produces a SHA1withRSA signature over the string's default-charset bytes using the given private
 * key.
 */
package com.dalnorix.library.encrypt;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;

final class SignUtils {
	
	public static byte[] sha1WithRsa(String data, PrivateKey privateKey) {
		// The three caught exception types leave this empty array as the result, which the caller
		// packs with a length of 0. Other runtime exceptions propagate.
		byte[] encodedData = new byte[]{};
		try {
			Signature signature = Signature.getInstance("SHA1withRSA"); 
			signature.initSign(privateKey); 
			signature.update(data.getBytes()); 
			encodedData = signature.sign();
		} catch (NoSuchAlgorithmException e) {
			EncryptLog.logError("SHA.sha1WithRsa() error! data: "
					+ data
					+ " ,privateKey: "
					+ privateKey);
			e.printStackTrace();
		} catch (SignatureException e) {
			EncryptLog.logError("SHA.sha1WithRsa() error! data: "
					+ data
					+ " ,privateKey: "
					+ privateKey);
			e.printStackTrace();
		} catch (InvalidKeyException e) {
			EncryptLog.logError("SHA.sha1WithRsa() error! data: "
					+ data
					+ " ,privateKey: "
					+ privateKey);
			e.printStackTrace();
		}
		return encodedData;
	}

}

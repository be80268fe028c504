/*
 * Encodes request URLs and decodes response bodies, choosing the scheme per API from the
 * EncryptApiInfo whose name matches in the shared config. encode dispatches on encryptType: "0"
 * rewrites the query into a path-style URL, "1" signs the JSON of non-retained params with
 * SHA1withRSA, and "2" AES-encrypts that JSON under a fresh key that is itself RSA-encrypted.
 * Types "1" and "2" put the result into a Pack parameter beside Hash and Codec, and decode
 * reverses them with the public key picked from nns_codec. setEncryptConfig must run first; until
 * then every call returns its input unchanged.
 */
package com.dalnorix.library.encrypt;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import java.io.ByteArrayInputStream;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

final class DefaultEncryptor implements Encryptor {
	
	/**
	 * Null until setEncryptConfig supplies one; checkConfig guards each public entry point against
	 * it being null or holding empty lists.
	 */
	private EncryptConfig config = null;
	
	/**
	 * Linear scan where the first match wins and null means no match. Because the compare ignores
	 * case, the lowercased name from encode and the case-kept name from decode find the same
	 * entry.
	 */
	private EncryptApiInfo findApiInfo(String apiName) {
		EncryptApiInfo encryptApiInfo = null;
		for (EncryptApiInfo apiInfo : config.apiInfos) {
			if (apiInfo.apiName.equalsIgnoreCase(apiName)) {
				encryptApiInfo = apiInfo;
				break;
			}
		}
		if (EncryptManager.debug) {
			if (encryptApiInfo != null) {
				EncryptLog.logDebug("Found api info: " + encryptApiInfo.toString());
			}
		}
		return encryptApiInfo;
	}
	
	/**
	 * Returns url unchanged when config, url or apiName is missing, when the API is unknown, or
	 * when encryptType is not "0", "1" or "2".
	 */
	@Override
	public synchronized String encode(String apiName, String url) {
		if (!checkConfig()) {
			return url;
		}
		if (TextUtils.isEmpty(url)) {
			EncryptLog.logError("encode() url == null ! exit");
			return url;
		}
		if (TextUtils.isEmpty(apiName)) {
			EncryptLog.logError("encode() apiName == null ! exit");
			return url;
		}
		// Normalizes the name before lookup, e.g. "Get-User" becomes "get_user".
		apiName = apiName.replace("-", "_").toLowerCase();
		EncryptApiInfo apiInfo = findApiInfo(apiName);
		if (apiInfo == null) {
			if (EncryptManager.debug) {
				EncryptLog.logError("encode() EncryptConfig not contains apiInfo: " + apiName);
			}
			return url;
		}
		if (EncryptManager.debug) {
			EncryptLog.logDebug("\n --> " + new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new Date()) + " encode start: " + apiName + ", url: " + url);
		}
		long start = System.currentTimeMillis();
		String pack = url;
		if ("0".equals(apiInfo.encryptType)) {
			// nns_codec is appended before staticizing, so it comes out as a Codec parameter, and
			// two independent random picks fill its client and server slots. If url has no '?',
			// staticizeUrl returns it with the appended text as is.
			pack = staticizeUrl(url + "&nns_codec=" + buildNnsCodec(apiInfo, randomKeyGroupId(), randomKeyGroupId()));
		} else if ("1".equals(apiInfo.encryptType)) {
			pack = encodeByRsaAndSha1(url, apiInfo);
		} else if ("2".equals(apiInfo.encryptType)) {
			pack = encodeByAesAndRsa(url, apiInfo);
		} else {
			EncryptLog.logError("encode() error encode type ---> " + apiInfo.encryptType);
		}
		if (EncryptManager.debug) {
			EncryptLog.logDebug("\n --> " + new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new Date()) + " encode end: " + apiName + ", " + (System.currentTimeMillis() - start) + "ms, type:" + apiInfo.encryptType);
		}
		return pack;
	}
	
	/**
	 * Returns data unchanged on rejected input, for an unknown API, and for decryptType "0".
	 */
	@Override
	public synchronized String decode(String nns_codec, String apiName, String data) {
		if (!checkConfig()) {
			return data;
		}
		// nns_codec must be exactly eight digits, and its last two digits later select the public
		// key group; e.g. "20032017" uses group 17.
		if (TextUtils.isEmpty(nns_codec) || !nns_codec.matches("[0-9]{8}")) {
			EncryptLog.logError("decode() nns_codec format error! apiName='" + apiName + "', nns_codec='" + nns_codec + "' (example:20111010)");
			return data;
		}
		if (TextUtils.isEmpty(apiName)) {
			EncryptLog.logError("decode() apiName == null ! exit");
			return data;
		}
		if (TextUtils.isEmpty(data)) {
			EncryptLog.logError("decode() data == null ! exit");
			return data;
		}
		apiName = apiName.replace("-", "_").trim();
		EncryptApiInfo apiInfo = findApiInfo(apiName);
		if (apiInfo == null) {
			if (EncryptManager.debug) {
				EncryptLog.logError("decode() EncryptConfig not contains apiInfo: " + apiName);
			}
			return data;
		}
		if (EncryptManager.debug) {
			EncryptLog.logDebug("\n --> " + new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new Date()) + " decode start: " + apiName + ", nns_codec=" + nns_codec + ", data=");
			EncryptLog.logDebug(data);
		}
		long start = System.currentTimeMillis();
		// Type "0" responses pass through unchanged.
		if ("0".equals(apiInfo.decryptType)) {
		} else if ("1".equals(apiInfo.decryptType)) {
			data = decodeBySha1AndRsa(nns_codec, apiInfo, data.getBytes());
		} else if ("2".equals(apiInfo.decryptType)) {
			data = decodeByAesAndRsa(nns_codec, apiInfo, data.getBytes());
		} else {
			EncryptLog.logError("decode() error decode type ---> " + apiInfo.decryptType);
		}
		if (EncryptManager.debug) {
			EncryptLog.logDebug("\n --> " + new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(new Date()) + " decode end: " + apiName + ", " + (System.currentTimeMillis() - start) + "ms, type:" + apiInfo.encryptType);
		}
		return data;
	}
	
	private String staticizeUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			EncryptLog.logError("staticUrl() url = null or \"\"");
			return "";
		}
		StringBuffer uriBuilder = new StringBuffer(EncryptUtils.getUrlPrefix(url));
		// Only the text after the last '?' is treated as the query.
		String[] split = url.split("[?]");
		if (split.length < 2) {
			return url;
		}
		String paramsPair = split[split.length - 1];
		String[] params = paramsPair.split("&");
		for (String pair : params) {
			int equalIndex = pair.indexOf("=");
			// Pairs without '=' are dropped, and a trailing '=' gives an empty value.
			if (pair.length() == 0 || equalIndex < 0) {
				continue;
			}
			String name, value;
			if (equalIndex + 2 > pair.length()) {
				name = pair.substring(0, equalIndex);
				value = "";
			} else {
				name = pair.substring(0, equalIndex);
				value = pair.substring(equalIndex + 1);
			}
			// This uses contains, not equals: the first name holding "nns_func" anywhere becomes
			// the path segment, and every such name is skipped below. If there is none, the prefix
			// still ends in '?', and the "?&" replace joins the first parameter to it.
			if (name.contains("nns_func")) {
				uriBuilder.append("/").append(EncryptUtils.toCamelCase(value)).append("?");
				break;
			}
		}
		for (String pair : params) {
			int equalIndex = pair.indexOf("=");
			if (pair.length() == 0 || equalIndex < 0) {
				continue;
			}
			String name, value;
			if (equalIndex + 2 > pair.length()) {
				name = pair.substring(0, equalIndex);
				value = "";
			} else {
				name = pair.substring(0, equalIndex);
				value = pair.substring(equalIndex + 1);
			}
			if (name.contains("nns_func")) {
				continue;
			}
			// Removes every "nns_" in the name, not only a leading one.
			name = name.replace("nns_", "");
			uriBuilder.append("&").append(EncryptUtils.toCamelCase(name)).append("=").append("" + value);
		}
		url = uriBuilder.toString().replace("?&", "?").replace("?/", "/");
		if (EncryptManager.debug) {
			EncryptLog.logDebug("Staticize url complete:");
			EncryptLog.logDebug(url);
		}
		return url;
	}
	
	/**
	 * Signs the JSON of non-retained params with the private key of a random key group. The params
	 * travel as plain JSON bytes after the signature, so this scheme signs them but does not hide
	 * them. The pack holds flag 0, a two-byte little-endian signature length, the signature, then
	 * the params.
	 */
	@SuppressWarnings("deprecation")
	private String encodeByRsaAndSha1(String url, EncryptApiInfo encryptApiInfo) {
		ArrayList<Pair<String, String>> retainKv = new ArrayList<Pair<String,String>>();
		String[] params = splitUrlParams(url, retainKv);
		String hashParams = params[0];
		String jsonParams = params[1];
		String keyGroupId = randomKeyGroupId();
		byte[] rsaEncoded = SignUtils.sha1WithRsa(jsonParams, getPrivateKey(keyGroupId));
		if (EncryptManager.debug) {
			String b64RsaEncoded = Base64.encodeToString(rsaEncoded, Base64.DEFAULT).replace("\n", "");
			EncryptLog.logDebug("SHA1 after RSA and Base64:");
			EncryptLog.logDebug(b64RsaEncoded);
		}
		byte[] shortLength = EncryptUtils.shortToBytesBE(rsaEncoded.length);
		// Swapping the big-endian pair yields little-endian, which matches bytesToShortLE on
		// decode; e.g. a 128-byte signature is written as 0x80, 0x00.
		byte temp = shortLength[0]; shortLength[0] = shortLength[1]; shortLength[1] = temp;
		byte[] urlParams = jsonParams.getBytes();
		byte[] packBytes = EncryptUtils.concatBytes(new byte[]{0}, shortLength, rsaEncoded, urlParams);
		// URL_SAFE without NO_WRAP inserts line breaks, which buildStaticUrl strips.
		String b64Pack = Base64.encodeToString(packBytes, Base64.URL_SAFE);
		// The client slot of nns_codec carries the group that signed; the server slot is a
		// separate random pick.
		return buildStaticUrl(url, HashUtils.hashParams(hashParams), buildNnsCodec(encryptApiInfo, keyGroupId, randomKeyGroupId()), b64Pack, retainKv);
	}
	
	@SuppressWarnings("deprecation")
	private String decodeBySha1AndRsa(String nns_codec, EncryptApiInfo encryptApiInfo, byte[] data) {
		if (TextUtils.isEmpty(nns_codec) || data == null || data.length == 0 || encryptApiInfo == null) {
			EncryptLog.logError("decodeByAesAndRsa() params error !");
			return data != null ? new String(data) : "";
		}
		byte[] base64decoded = null;
		try {
			base64decoded = Base64.decode(data, Base64.DEFAULT);
		} catch (Exception e) {
			EncryptLog.logError("decodeByAesAndRsa() bad base64 error !");
			return new String(data);
		}
		ByteArrayInputStream bytesIn = new ByteArrayInputStream(base64decoded);
//		>>> Read flag.
		bytesIn.read();
//		>>> Read SHA.
		byte[] shaLen = new byte[2];
		bytesIn.read(shaLen, 0, shaLen.length);
		// Read low byte first, so 0x00, 0x01 means 256.
		int jsonLen = EncryptUtils.bytesToShortLE(shaLen);
		byte[] shaBytes = new byte[jsonLen];
		bytesIn.read(shaBytes, 0, shaBytes.length);
//		>>> Read params.
		byte[] paramBytes = new byte[base64decoded.length - shaLen.length - shaBytes.length - 1];
		bytesIn.read(paramBytes, 0, paramBytes.length);
		if (!verifySha1WithRsa(paramBytes, shaBytes, getPublicKey(nns_codec))) {
			EncryptLog.logError("decodeBySha1AndRsa() SHA1 signature verify error !");
			return new String(data);
		}
		String params = new String(paramBytes);
		if (EncryptManager.debug) {
			EncryptLog.logDebug("Length: " + base64decoded.length + "; (header, SHA1 length, SHA1, params): 1, " + shaLen.length + ", " + shaBytes.length + ", " + paramBytes.length);
			EncryptLog.logDebug("Params after decode:");
			EncryptLog.logDebug(params);
		}
		return params;
	}

	/**
	 * Returns false both for a null key and for any exception, so callers see a single failure
	 * result.
	 */
	private boolean verifySha1WithRsa(byte[] data, byte[] sign, PublicKey publicKey) {
		if (publicKey == null) {
			return false;
		}
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(publicKey);
			signature.update(data);
			return signature.verify(sign);
		} catch (Exception e) {
			EncryptLog.logError("verifySha1WithRsa() error!");
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * The layout is encryptType, "0", client id, decryptType, "0", server id. With types "2"/"2"
	 * and ids "03"/"17" it gives "20032017", the eight digits decode expects, whose last two
	 * digits pick the public key.
	 */
	private String buildNnsCodec(EncryptApiInfo encryptApiInfo, String client_key_id, String server_key_id) {
		StringBuilder sb = new StringBuilder();
		sb.append(encryptApiInfo.encryptType)
		.append("0").append(client_key_id)
		.append(encryptApiInfo.decryptType)
		.append("0").append(server_key_id);
		if (EncryptManager.debug) {
			EncryptLog.logDebug("Build nns_codec: " + sb.toString());
		}
		return sb.toString();
	}

	/**
	 * Appends, in order, "/Func?" from a retained pair named exactly nns_func, then Hash and
	 * Codec, then the other retained args as camel-cased names without "nns_", and Pack last.
	 * Without nns_func, the prefix's '?' leads straight into "Hash=".
	 */
	private String buildStaticUrl(String url, String hash, String nns_codec, String encryptedParams, List<Pair<String, String>> retains) {
		StringBuffer uriBuilder = new StringBuffer(EncryptUtils.getUrlPrefix(url));
		for (Pair<String, String> p : retains) {
			if (p.first.equals("nns_func")) {
				uriBuilder.append("/").append(EncryptUtils.toCamelCase(p.second)).append("?");
				break;
			}
		}
		uriBuilder.append("Hash=").append(hash).append("&Codec=").append(nns_codec);
		for (Pair<String, String> p : retains) {
			if (p.first.equals("nns_func")) {
				continue;
			}
			String name = p.first.replace("nns_", "");
			uriBuilder.append("&").append(EncryptUtils.toCamelCase(name)).append("=").append("" + p.second);
		}
		uriBuilder.append("&Pack=").append(encryptedParams);
		// Removing "\n" strips the Base64 line wrapping from the Pack value.
		String finalUrl = uriBuilder.toString().replace("?/", "/").replace("\n", "");
		if (EncryptManager.debug) {
			EncryptLog.logDebug("Build and static url complete:");
			EncryptLog.logDebug(finalUrl);
		}
		return finalUrl;
	}

	@SuppressWarnings("deprecation")
	private String encodeByAesAndRsa(String url, EncryptApiInfo encryptApiInfo) {
		ArrayList<Pair<String, String>> retainKv = new ArrayList<Pair<String,String>>();
		String[] params = splitUrlParams(url, retainKv);
		String hashParams = params[0];
		String jsonParams = params[1];
		String aesJson = buildAesJson();
		
		String keyGroupId = randomKeyGroupId();
		PrivateKey privateKey = getPrivateKey(keyGroupId);
		byte[] rsaEncoded = RsaUtils.encryptByPrivateKey(aesJson, privateKey);
		if (EncryptManager.debug) {
			String b64RsaEncoded = Base64.encodeToString(rsaEncoded, Base64.DEFAULT).replace("\n", "");
			EncryptLog.logDebug("AES json after RSA and Base64:");
			EncryptLog.logDebug(b64RsaEncoded);
		}
		// Reading pass and init back from the JSON keeps the AES call on exactly the values the
		// RSA block carries.
		String pass = EncryptUtils.getJsonString(aesJson, "pass");
		String init = EncryptUtils.getJsonString(aesJson, "init");
		byte[] aesEncoded = AesCrypto.encryptAES(jsonParams, pass, init);
		if (EncryptManager.debug) {
			String b64AesEncoded = Base64.encodeToString(aesEncoded, Base64.DEFAULT).replace("\n", "");
			EncryptLog.logDebug("Params json after AES and Base64:");
			EncryptLog.logDebug(b64AesEncoded);
		}
		
		byte[] shortLength = EncryptUtils.shortToBytesBE(rsaEncoded.length);
		byte temp = shortLength[0]; shortLength[0] = shortLength[1]; shortLength[1] = temp;
		byte[] packBytes = EncryptUtils.concatBytes(new byte[]{0}, shortLength, rsaEncoded, aesEncoded);
		String b64Pack = Base64.encodeToString(packBytes, Base64.URL_SAFE);
		return buildStaticUrl(url, HashUtils.hashParams(hashParams), buildNnsCodec(encryptApiInfo, keyGroupId, randomKeyGroupId()), b64Pack, retainKv);
	}

	/**
	 * The two %s slots take init, then pass, each filled with 32 hex chars, so the JSON is always
	 * 109 bytes. That fits one PKCS#1 RSA block for keys of 1024 bits or more.
	 */
	static String aesJsonFormat = "{\"mode\":\"0\",\"bits\":\"128\",\"init\":\"%s\",\"pass\":\"%s\"}";
	/**
	 * 随机生成Aes密钥信息
	 */
	private String buildAesJson() {
		String initStr = EncryptUtils.randomHex(32);
		String passStr = EncryptUtils.randomHex(32);
		String aesJson = String.format(aesJsonFormat, initStr, passStr);
		if (EncryptManager.debug) {
			EncryptLog.logDebug("AES json:");
			EncryptLog.logDebug(aesJson);
		}
		return aesJson;
	}

	/**
	 * 随机生成Rsa密钥Id
	 */
	private String randomKeyGroupId() {
		// Uniform pick from validKeyGroupIds, zero-padded to two digits: 7 becomes "07", 12 stays
		// "12", and 100 or more gives three digits. checkConfig ensures the list is not empty, so
		// nextInt gets a positive bound.
		Random random = new Random();
		int randIndex = random.nextInt(config.validKeyGroupIds.size());
		int keyId = config.validKeyGroupIds.get(randIndex);
		return keyId < 10 ? "0" + keyId : String.valueOf(keyId);
	}
	
	/**
	 * 分离URL的Hash参数和加密参数
	 * @return String[] {参与Hash的参数JSON串,需加密的参数JSON串}
	 */
	private String[] splitUrlParams(String url, List<Pair<String, String>> retainKv) {
		String[] result = {"", ""};
		JSONObject jsonHashParams = new JSONObject();
		JSONObject jsonEncryptParams = new JSONObject();
		String[] split = url.split("[?]");
		if (split.length < 2) {
			return result;
		}
		String paramsPair = split[split.length - 1];
		String[] params = paramsPair.split("&");
		for (String pair : params) {
			int equalIndex = pair.indexOf("=");
			if (pair.length() == 0 || equalIndex < 0) {
				continue;
			}
			String name, value;
			if (equalIndex + 2 > pair.length()) {
				name = pair.substring(0, equalIndex);
				value = "";
			} else {
				name = pair.substring(0, equalIndex);
				value = pair.substring(equalIndex + 1);
			}
			if (!config.excludeArgs.contains(name)) {
			    //不在nns_exclude_args中，参与Hash
				try {
					jsonHashParams.put(name, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (config.retainArgs.contains(name)) {
			    //在nns_retain_args中，不加密
				retainKv.add(new Pair<String, String>(name, value));
			} else {
				try {
					jsonEncryptParams.put(name, value);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		result[0] = jsonHashParams.toString();
		result[1] = jsonEncryptParams.toString();
		return result;
	}

	/**
	 * Fails with a logged reason when config is null or when validKeyGroupIds, apiInfos or
	 * rsaKeyGroups is empty.
	 */
	private boolean checkConfig() {
		if (config == null) {
			EncryptLog.logError("encryptConfig == null, exit! please call setEncryptConfig() first");
			return false;
		}
		if (config.validKeyGroupIds.size() == 0) {
		    EncryptLog.logError("encryptConfig.validKeyGroupIds.size() === 0, exit!");
			return false;
		}
		if (config.apiInfos.size() == 0) {
			EncryptLog.logError("encryptConfig.apiInfos.size() === 0, exit!");
			return false;
		}
		if (config.rsaKeyGroups.size() == 0) {
			EncryptLog.logError("encryptConfig.rsaKeyGroups.size() === 0, exit!");
			return false;
		}
		return true;
	}

	private PublicKey getPublicKey(String keyGroupId) {
		// Takes the last two characters as the group number, e.g. "20032017" gives 17; the pair's
		// second string is the Base64 public key. A missing group yields null, which
		// verifySha1WithRsa treats as a failure.
		Integer keyGroup = Integer.valueOf(keyGroupId.substring(keyGroupId.length() - 2, keyGroupId.length()));
		Pair<String, String> pair = config.rsaKeyGroups.get(keyGroup);
		if (pair == null) {
			EncryptLog.logError("getPublicKey() no key group: " + keyGroup);
			return null;
		}
		if (EncryptManager.debug) {
			EncryptLog.logDebug("RSA keyGroup: " + keyGroup + "; (" + keyGroupId + ")");
			EncryptLog.logDebug("RSA PublicKey:");
			EncryptLog.logDebug(pair.second);
		}
		return RsaUtils.parsePublicKey(pair.second);
	}

	private PrivateKey getPrivateKey(String keyGroupId) {
		// Parses the whole id, so "07" gives group 7; the pair's first string is the Base64
		// private key.
		Integer keyGroup = Integer.valueOf(keyGroupId);
		Pair<String, String> pair = config.rsaKeyGroups.get(keyGroup);
		if (pair == null) {
			EncryptLog.logError("getPrivateKey() no key group: " + keyGroup);
			return null;
		}
		if (EncryptManager.debug) {
			EncryptLog.logDebug("RSA keyGroup: " + keyGroup);
		}
		return RsaUtils.parsePrivateKey(pair.first);
	}

	/**
	 * Mirrors encodeByAesAndRsa: it reads the RSA block, decrypts the AES JSON with the public key
	 * from nns_codec, then AES-decrypts the rest with that JSON's pass and init. Bad Base64
	 * returns the input text.
	 */
	private String decodeByAesAndRsa(String nns_codec, EncryptApiInfo encryptApiInfo, byte[] data) {
		if (TextUtils.isEmpty(nns_codec) || data == null || data.length == 0 || encryptApiInfo == null) {
			EncryptLog.logError("decodeByAesAndRsa() params error !");
			return data != null ? new String(data) : "";
		}
		byte[] base64decoded = null;
		try {
			base64decoded = Base64.decode(data, Base64.DEFAULT);
		} catch (Exception e) {
			EncryptLog.logError("decodeByAesAndRsa() bad base64 error !");
			return new String(data);
		}
		ByteArrayInputStream bytesIn = new ByteArrayInputStream(base64decoded);
//		>>> Read flag.
		bytesIn.read();
//		>>> Read Aes.
		byte[] aesLen = new byte[2];
		bytesIn.read(aesLen, 0, aesLen.length);
		int jsonLen = EncryptUtils.bytesToShortLE(aesLen);
		byte[] encryptedAesJson = new byte[jsonLen];
		bytesIn.read(encryptedAesJson, 0, encryptedAesJson.length);
		PublicKey publicKey = getPublicKey(nns_codec);
		String aesJson = RsaUtils.decryptByPublicKey(encryptedAesJson, publicKey);
		if (EncryptManager.debug) {
			EncryptLog.logDebug("AES json length: " + jsonLen);
			EncryptLog.logDebug("AES json:");
			EncryptLog.logDebug(aesJson);
		}
//		>>> Read params.
		byte[] encryptedParams = new byte[base64decoded.length - aesLen.length - encryptedAesJson.length - 1];
		bytesIn.read(encryptedParams, 0, encryptedParams.length);
		if (EncryptManager.debug) {
			EncryptLog.logDebug("Length: " + base64decoded.length + "; (header, AES length, AES+RSA, params): 1, " + aesLen.length + ", " + encryptedAesJson.length + ", " + encryptedParams.length);
		}
		String pass = EncryptUtils.getJsonString(aesJson, "pass");
		String init = EncryptUtils.getJsonString(aesJson, "init");
		String params = AesCrypto.decryptAES(encryptedParams, pass, init);
		// Removes every NUL character, wherever it occurs in the text.
		params = params.replace("\0", "");
		if (EncryptManager.debug) {
			EncryptLog.logDebug("Params after AES:");
			EncryptLog.logDebug(params);
		}
		return params;
	}

	@Override
	public synchronized void setEncryptConfig(EncryptConfig encryptConfigBean) {
		if (encryptConfigBean == null) {
			if (config != null) {
				config.clearAll();
			}
			EncryptLog.logDebug("clear all config data");
		} else {
			EncryptLog.logDebug("EncryptConfig updated :");
			encryptConfigBean.logoutAll();
		}
		this.config = encryptConfigBean;
	}
}

package com.dalnorix.library.encrypt;

public final class EncryptTools {

	/**
	 * Cleans a Base64 key from the server for RsaUtils: drops PEM armour lines and white space.
	 */
	public static String filterKey(String key) {
		if (key == null) {
			return null;
		}
		return key.replaceAll("-----(BEGIN|END)[^-]*-----", "").replaceAll("\\s", "");
	}
}

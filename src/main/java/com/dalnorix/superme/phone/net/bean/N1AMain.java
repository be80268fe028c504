/*
 * Request definition for the n1_a_1 service list, whose response gives a URL for other APIs.
 * APIPrefixPool.addFrom reads every UrlInfo field of Response by reflection. A field's name is
 * therefore the key later passed to getAPIPrefix.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;
import com.dalnorix.superme.phone.net.bean.common.UrlInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 服务接口列表
 */
public final class N1AMain extends APIParams<N1AMain.Response>{
	@Override
	public String getApiName() {
		// Matches APIPrefixPool.API_NAME_N1, the key the pool seeds from BuildConfig.URL_N1 before
		// any response arrives.
		return "n1_a_1";
	}

	@Override
	protected Class<? extends APIParams> getParentApi() {
		return N41GetEncryptKeys.class;
	}

	/**
	 * Renaming a field here renames its prefix key, and a field the server leaves null adds no
	 * entry.
	 */
	public static class Response implements Serializable {
		public UrlInfo n100_a;
		public UrlInfo n16_a;
		public UrlInfo n200_a;
		public UrlInfo n201_a;
		public UrlInfo n202_a;
		public UrlInfo n208_a;
		public UrlInfo n209_a;
		public UrlInfo n210_a;
		public UrlInfo n211_a;
		public UrlInfo n212_a;
		public UrlInfo n212_b;
		public UrlInfo n215_a;
		public UrlInfo n216_a;
		public UrlInfo n217_a;
		public UrlInfo n218_a;
		public UrlInfo n219_a;
		public UrlInfo n21_a;
		public UrlInfo n22_a;
		public UrlInfo n23_a;
		public UrlInfo n24_a;
		public UrlInfo n250_a;
		public UrlInfo n25_a;
		public UrlInfo n260_a;
		public UrlInfo n26_a;
		public UrlInfo n2_a;
		public UrlInfo n301_a;
		public UrlInfo n31_a;
		public UrlInfo n35_a;
		public UrlInfo n36_a;
		public UrlInfo n38_a;
		public UrlInfo n39_a;
		public UrlInfo n3_a_2;
		public UrlInfo n40_a;
		public UrlInfo n40_b;
		public UrlInfo n40_c;
		public UrlInfo n40_d;
		public UrlInfo n40_e;
		public UrlInfo n40_j;
		public UrlInfo n40_m;
		public UrlInfo n41_a;
		public UrlInfo n50;
		public UrlInfo n50_a;
		public UrlInfo n51_a;
		public UrlInfo n60_a;
		public UrlInfo n650_a;
		public UrlInfo n7_a;
		public UrlInfo n90_a;

		/**
		 * Not a UrlInfo, so the prefix pool skips it.
		 */
		public List<Map<String, String>> parameter_list;
	}
}

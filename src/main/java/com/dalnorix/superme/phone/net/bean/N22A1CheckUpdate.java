/*
 * Update-check request for n22_a_1. The reply's version block carries a description, an integer
 * state, a type, an update time, a version string, and a main and backup download URL.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;

import java.io.Serializable;

/**
 * Desc: 升级检测接口
 */
public class N22A1CheckUpdate extends APIParams<N22A1CheckUpdate.Response>{
	private String nns_func = "check_update";

	@Override
	public String getApiName() {
		return "n22_a_1";
	}

	@Override
	protected Class<? extends APIParams> getParentApi() {
		return N1AMain.class;
	}

	public static class Response implements Serializable{
		public Version version;

		public static class Version implements Serializable{
			public String desc;
			public int state;
			public String type;
			public String update_time;
			public String url;
			public String url_backup;
			public String ver;
		}
	}
}

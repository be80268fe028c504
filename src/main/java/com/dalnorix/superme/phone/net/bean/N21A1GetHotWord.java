/*
 * Hot-search keyword request sent with nns_func "hot_word_list". Page index 0 and size 10 are
 * fixed, since this class has no setters. The reply holds a total count and a list of items, each
 * with a name, pinyin and its own count.
 */
package com.dalnorix.superme.phone.net.bean;

import com.dalnorix.superme.phone.net.APIParams;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Desc: 获取热播关键字列表
 */
public final class N21A1GetHotWord extends APIParams<N21A1GetHotWord.Response>{
	private String nns_func = "hot_word_list";
	private int nns_page_index = 0;
	private int nns_page_size = 10;

	public N21A1GetHotWord(){
		setTag(N21A1GetHotWord.class.getSimpleName() + "/" + nns_func);
	}

	@Override
	public String getApiName() {
		return "n21_a_1";
	}

	@Override
	protected Class<? extends APIParams> getParentApi() {
		return N1AMain.class;
	}

	public static class Response implements Serializable{
		public int count;
		public ArrayList<Item> hot_word_list;

		public static class Item implements Serializable{
			public int count;
			public String name;
			public String pinyin;
		}
	}
}

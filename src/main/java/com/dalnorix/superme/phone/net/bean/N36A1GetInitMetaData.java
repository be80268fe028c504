/*
 * Request for start-up page metadata, sent with a timeout of 60. The server answers with a bare
 * JSON array, so N36RequestParser wraps it as an object whose data field matches Response.data.
 * The static helpers walk that tree from MetaData template to PageData page to PageItem, matching
 * the template by id.
 */
package com.dalnorix.superme.phone.net.bean;

import android.text.TextUtils;

import com.dalnorix.superme.phone.net.APIParams;
import com.dalnorix.superme.phone.net.EncryptGsonParser;

import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;

import org.obdezo.agility.util.IOUtils;
import org.obdezo.agility.util2.service.LogUtils;

public final class N36A1GetInitMetaData extends APIParams<N36A1GetInitMetaData.Response>{
	public N36A1GetInitMetaData(){
		super();
		setTimeOut(60);
	}
	/**
	 * Declared after the constructor, but its initializer still runs before the constructor body.
	 */
	private String nns_func = "get_init_meta_data";

	@Override
	public String getApiName() {
		return "n36_a_1";
	}

	@Override
	protected Class<? extends APIParams> getParentApi() {
		return N1AMain.class;
	}

	/**
	 * 根据item的action
	 */
	public static ArrayList<Response.PageItem> queryPageItemByAction(Response response, String templateId, String action){
		ArrayList<Response.PageItem> res = null;
		if(response != null && response.data != null){
			for (Response.MetaData metaData : response.data) {
				if(metaData != null && templateId.equals(metaData.id)){
					if(metaData.data != null && metaData.data.size() > 0 && (metaData.data.get(0) != null)){
						for (Response.PageData pageData : metaData.data) {
							if(pageData.data != null){
								for (Response.PageItem pageItem : pageData.data) {
									if(pageItem.data != null && action.equals(pageItem.data.action)){
										if(res == null)	res = new ArrayList<Response.PageItem>();
										res.add(pageItem);
										LogUtils.i("N36tMetaData query " + templateId + " " + action);
									}
								}
							}
						}
					}
				}
			}
		}
		return res;
	}

	/**
	 * Returns the item list of the first page whose id equals pageId and whose list is non-null,
	 * searching matching templates in order. That list is the one held in response, so changes to
	 * it show there. Null when nothing matches.
	 */
	public static ArrayList<Response.PageItem> queryPageItemByPageId(Response response, String templateId, String pageId){
		ArrayList<Response.PageItem> res = null;
		if(response != null && response.data != null){
			for (Response.MetaData metaData : response.data) {
				if(metaData != null && templateId.equals(metaData.id)){
					if(metaData.data != null && metaData.data.size() > 0 && (metaData.data.get(0) != null)){
						for (Response.PageData pageData : metaData.data) {
							if (pageData.data != null) {
								if (pageData.id.equals(pageId)) {
									return pageData.data;
								}
							}
						}
					}
				}
			}
		}
		return res;
	}

	public static final class N36RequestParser extends EncryptGsonParser<Response>{

		@Override
		public void parse(InputStream is) throws Exception {
			String content = IOUtils.stream2String(is);
			// A body [{"id":"t1"}] becomes {data:[{"id":"t1"}]} before parsing.
			content = "{data:" + content + "}";
			super.parse(content);
		}
	}

	public static class Response implements Serializable{
		public ArrayList<MetaData> data;

		public static class ItemData implements Serializable{
			public String action;
			private ArrayList<Arg> arg_list;

			/**
			 * Returns v.toString() for the first arg whose k equals key, so a v of "abc" gives
			 * "abc". An empty key, a missing list, no match or a null value all give "".
			 */
			public String findArg(String key){
				if(!TextUtils.isEmpty(key) && arg_list != null){
					for (Arg arg : arg_list) {
						if(key.equals(arg.k)){
							return arg.v == null ? "" : arg.v.toString();
						}
					}
				}
				return "";
			}
		}

		public static class Arg implements Serializable{
			public String k;
			public Object v;
		}

		public static class PageItem implements Serializable{
			public ItemData data;
			public String img_default;
			public String img_focus;
			public String img_select;
			public String info;
			public String name;
			public String watch_focus;
		}

		public static class PageData implements Serializable{
			public ArrayList<PageItem> data;
			public String id;
			public String name;
			public String thumb;
			public String page;
		}

		public static class MetaData implements Serializable{
			public ArrayList<PageData> data;
			public String id;
			public String name;
		}
	}
}

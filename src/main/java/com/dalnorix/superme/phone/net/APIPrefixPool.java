/*
 * Maps API names to URL prefixes for request code. The one instance starts with n1_a_1 from
 * BuildConfig.URL_N1. addFrom then copies in each UrlInfo field of an N1AMain response under its
 * field name. Every map access holds the lock object.
 */
package com.dalnorix.superme.phone.net;

import android.text.TextUtils;

import com.dalnorix.superme.phone.BuildConfig;
import com.dalnorix.superme.phone.net.bean.N1AMain;
import com.dalnorix.superme.phone.net.bean.common.UrlInfo;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.obdezo.agility.util2.service.LogUtils;

/**
 * AKA URL池
 */
final class APIPrefixPool {
	private static final String TAG = APIPrefixPool.class.getSimpleName();

	public static final String API_NAME_N1 = "n1_a_1";
	public static final String API_NAME_N41 = "n41_a_1";

	public static APIPrefixPool instance;

	private HashMap<String, String> apiPrefixMap = new HashMap<>();

	private final Object lock = new Object();

	private APIPrefixPool(){
		apiPrefixMap.put(API_NAME_N1, BuildConfig.URL_N1);
	}

	public static synchronized APIPrefixPool getInstance(){
		if(instance == null)
			instance = new APIPrefixPool();
		return instance;
	}

	/**
	 * Returns false only for a null or empty name. A null prefix is stored, and getAPIPrefix turns
	 * it into "".
	 */
	public boolean addFrom(String apiName, String prefix){
		if(TextUtils.isEmpty(apiName))
			return false;
		synchronized (lock){
			apiPrefixMap.put(apiName, prefix);
		}
		return true;
	}

	public boolean addFrom(N1AMain.Response response){
		if(response == null)
			return false;
		return addAPIPrefixMap(response);
	}

	/**
	 * Only fields declared on the runtime class are read. A non-null UrlInfo field n16_a becomes
	 * key "n16_a" with val.toString(), while parameter_list is skipped. Any non-null object
	 * returns true, even when no field matches.
	 */
	private boolean addAPIPrefixMap(Object obj){
		boolean res = false;
		if(obj != null){
			Class cls = obj.getClass();
			synchronized (lock){
				for(Field f : cls.getDeclaredFields()){
					f.setAccessible(true);
					try{
						Class<?> typeClass = f.getType();
						String name = f.getName();
						Object val = f.get(obj);
						if(UrlInfo.class.getName().equals(typeClass.getName()) && val != null){
							apiPrefixMap.put(name, val.toString());
						}
					}catch(IllegalAccessException e){
						LogUtils.e(TAG, e.getMessage());
					}
				}
			}
			res = true;
		}
		return res;
	}

	public String getAPIPrefix(String apiName){
		synchronized (lock){
			if(apiPrefixMap == null)
				return "";
			String prefix = apiPrefixMap.get(apiName);
			return prefix == null? "" : prefix;
		}
	}
}

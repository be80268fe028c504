/*
 * Adds a response cache to a request callback. onRequestPrepare looks up a cached copy keyed by
 * the request's unencrypted URL. If it finds one, it posts it to the main thread as
 * onDeliverSuccess(result, true). A later network result is stored with its timestamp and
 * forwarded as onDeliverSuccess(result, false), unless a cached copy was already shown. Subclasses
 * override getStrategy and getValidTime to change this.
 */
package com.dalnorix.superme.phone.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalnorix.superme.phone.App;

import org.obdezo.agility.cache.DataCacheManager;
import org.obdezo.agility.net.HttpClientAgent;
import org.obdezo.agility.net.Request;
import org.obdezo.agility.net.cache.CacheBean;
import org.obdezo.agility.net.cache.NetCacheUtils;
import org.obdezo.agility.net.cache.Strategy;
import org.obdezo.agility.util2.service.LogUtils;

/**
 * 带有缓存策略的请求适配器
 */
public abstract class CacheRequestAdapter<T> extends HttpClientAgent.OnRequestAdapter<T>{

	private static final String TAG = CacheRequestAdapter.class.getSimpleName();
	private String cacheKey;
	/**
	 * Reset on every prepare, then set true on the main thread after the cached callback returns.
	 * It therefore marks a finished delivery, not just a cache hit.
	 */
	public boolean isDispatchedCache;

	@Override
	public boolean onRequestPrepare(Request request) {
		isDispatchedCache = false;
		cacheKey = request.getNoEncyptUrlByMethod();
		if(!TextUtils.isEmpty(cacheKey)){
			Object obj = NetCacheUtils.getCache(App.instance, cacheKey, getStrategy(), getValidTime());
			if(obj != null){
				try{
					final T response = (T)obj;
					dispatchOnUIThread(new Runnable() {
						@Override
						public void run() {
							onDeliverSuccess(response, true);
							isDispatchedCache = true;
						}
					});
				}catch(ClassCastException e){
					LogUtils.e(TAG, e.getMessage());
				}

			}
		}
		// True only for Strategy.CACHE; the default CACHE_NETWORK_1 gives false.
		return getStrategy() == Strategy.CACHE;
	}

	@Override
	public final void onDeliverSuccess(T response) {
		if(!TextUtils.isEmpty(cacheKey) && response != null){
			try {
				DataCacheManager.getInstance(App.instance).setObject(cacheKey, new CacheBean(response, System.currentTimeMillis()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// CACHE_NETWORK_2 always forwards the network result, even after a cached one.
		if(!isDispatchedCache || getStrategy() == Strategy.CACHE_NETWORK_2)	onDeliverSuccess(response, false);
	}

	@Override
	public final void onDeliverError(Exception e) {
		// The flag tells the subclass whether cached data was already delivered before the error.
		onDeliverError(e, isDispatchedCache);
	}

	protected final void dispatchOnUIThread(Runnable runnable){
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public abstract void onDeliverSuccess(T result, boolean isFromCache);

	public abstract void onDeliverError(Exception e, boolean isCache);

	public Strategy getStrategy(){
		return Strategy.CACHE_NETWORK_1;
	}

	public long getValidTime(){
		// 3 × 86,400,000 ms = 259,200,000 ms, which stays within int range before widening to
		// long.
		return 3 * 24 * 60 * 60 * 1000; // 3 days
	}

	public String[] getExpectParam(){
		// the default expected param is 'nns_webtoken'
		return new String[]{"nns_webtoken"};
	};
}

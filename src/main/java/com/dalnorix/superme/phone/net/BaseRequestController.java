/*
 * Drives the start-up request chain and token refresh. start calls n1, and a successful n1
 * response is handed to APIManager.handleResponse. Its boolean outcome is posted as an
 * N1MainEvent, then requestN41A4 runs to store the area code. n41 fetches keys through a caching
 * adapter and calls n1 afterwards. n36 asks for metadata with its own parser, and refreshToken
 * updates or clears the signed-in account.
 */
package com.dalnorix.superme.phone.net;

import com.dalnorix.superme.phone.module.AccountManager;
import com.dalnorix.superme.phone.net.bean.N1AMain;
import com.dalnorix.superme.phone.net.bean.N215A5RefreshToken;
import com.dalnorix.superme.phone.net.bean.N36A1GetInitMetaData;
import com.dalnorix.superme.phone.net.bean.N41A4EPGFrontIndex;
import com.dalnorix.superme.phone.net.bean.N41GetEncryptKeys;
import com.dalnorix.superme.phone.net.bean.common.UserInfo;
import com.dalnorix.superme.phone.net.event.N1MainEvent;
import com.dalnorix.superme.phone.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;
import org.obdezo.agility.net.HttpClientAgent;
import org.obdezo.agility.util.BaseUtils;

/**
 * 网络请求控制器
 */
public final class BaseRequestController {

	public void start(){
		n1();
	}

	public void n41(){
		N41GetEncryptKeys n41 = new N41GetEncryptKeys();
		n41.setOnRequestAdapter(new CacheRequestAdapter<N41GetEncryptKeys.Response>(){
			@Override
			public void onDeliverSuccess(N41GetEncryptKeys.Response response, boolean isFromCache) {
				// isDispatchedCache is set only after a cached delivery returns, so n1 also runs
				// for the cached copy. Under the default strategy a network result reaches this
				// method only when no cached one was shown.
				APIManager.getInstance().handleResponse(response);
				if(!isDispatchedCache)
					n1();
			}

			@Override
			public void onDeliverError(Exception e, boolean isCache) {

			}
		});
		n41.setTimeOut(3);
		APIManager.getInstance().execute(n41);
	}

	public void n1(){
		N1AMain n1a1 = new N1AMain();
		n1a1.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N1AMain.Response>(){
			@Override
			public void onDeliverSuccess(N1AMain.Response response) {
				EventBus.getDefault().post(new N1MainEvent(APIManager.getInstance().handleResponse(response)));
				// N41A4 is requested only after an n1 success, never after an error.
				requestN41A4();
			}

			@Override
			public void onDeliverError(Exception e) {
				// Each outcome posts an N1MainEvent, with false on failure.
				EventBus.getDefault().post(new N1MainEvent(false));
			}
		});

		APIManager.getInstance().execute(n1a1);
	}

	public void n36(){
		N36A1GetInitMetaData n36MetaData = new N36A1GetInitMetaData();
		n36MetaData.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N36A1GetInitMetaData.Response>(){

			@Override
			public void onDeliverSuccess(N36A1GetInitMetaData.Response response) {

			}

			@Override
			public void onDeliverError(Exception e) {

			}
		});
		n36MetaData.setDataParser(new N36A1GetInitMetaData.N36RequestParser());

		APIManager.getInstance().execute(n36MetaData);
	}

	public void requestN41A4(){
		N41A4EPGFrontIndex n41A4EPGFrontIndex = new N41A4EPGFrontIndex();
		n41A4EPGFrontIndex.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N41A4EPGFrontIndex.Response>(){
			@Override
			public void onDeliverSuccess(N41A4EPGFrontIndex.Response response) {
				if (response != null && response.i != null) {
					// Only a response with a non-null i updates the global area_code; otherwise
					// the earlier value stays.
					CommonUtils.setGlobalParams("area_code", response.i.area_code);
				}
			}

			@Override
			public void onDeliverError(Exception e) {

			}
		});

		APIManager.getInstance().execute(n41A4EPGFrontIndex);
	}

	public void refreshToken() {
		N215A5RefreshToken api = new N215A5RefreshToken();
		api.setOnRequestAdapter(new HttpClientAgent.OnRequestAdapter<N215A5RefreshToken.Response>() {
			@Override
			public void onDeliverSuccess(N215A5RefreshToken.Response response) {
				// Only result.state "300000" counts as success. Any other state, or a missing
				// result, logs the user out.
				if (response != null && response.result != null && "300000".equals(response.result.state)) {
					if (response.auth != null) {
						AccountManager.getInstance().updateToken(response.auth.web_token, response.auth.expires_in, response.auth.refresh_time);
					}
					UserInfo userInfo = AccountManager.getInstance().getCurrentUserInfo();
					if (response.user != null) {
						userInfo.user_level = response.user.user_level;
						// A user_level of "2" gives isVIP "true", while "0" gives "false".
						userInfo.isVIP = BaseUtils.string2Int(userInfo.user_level, 0) > 0 ? "true" : "false";
						userInfo.user_level_begin_time = response.user.user_level_begin_time;
						userInfo.user_level_end_time = response.user.user_level_end_time;
					}
					// userLogin runs on every success. When the response has no user block, the
					// level fields are left as they were.
					AccountManager.getInstance().userLogin(userInfo);
				} else {
					AccountManager.getInstance().userLogout();
				}
			}

			@Override
			public void onDeliverError(Exception e) {

			}
		});

		APIManager.getInstance().execute(api);
	}

}

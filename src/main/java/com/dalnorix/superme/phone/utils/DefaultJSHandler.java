/*
 * Receives calls from page scripts running in a JSWebView and carries them out natively. Each
 * @JSWebView.HandleMethod method gets a JSONObject, reads its fields through getJsonValue, and
 * then does one of three things: updates the user held by AccountManager, starts an Alipay payment
 * or a third-party login, or navigates this same web view. Results go back to the page by loading
 * a server URL into the web view with Tools.getGeneralParams() plus extra query parameters, most
 * often the login URL from CommonUtils.getGlobalParams("url_login"). LINE and Twitter results are
 * handed to a Handler captured when the object is built.
 */
package com.dalnorix.superme.phone.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalnorix.superme.phone.R;
import com.dalnorix.superme.phone.activity.MainActivity;
import com.dalnorix.superme.phone.activity.WebActivity;
import com.dalnorix.superme.phone.module.AccountManager;
import com.dalnorix.superme.phone.module.ThirdLogin;
import com.dalnorix.superme.phone.module.ThirdLoginController;
import com.dalnorix.superme.phone.module.TwitterLoginController;
import com.dalnorix.superme.phone.net.bean.common.UserInfo;
import com.dalnorix.superme.phone.pay.OnPayCompleteListener;
import com.dalnorix.superme.phone.pay.PayParams;
import com.dalnorix.superme.phone.pay.alipay.Alipay;
import com.dalnorix.superme.phone.plantform.FBPlatform;
import com.dalnorix.superme.phone.plantform.Platform;
import com.dalnorix.superme.phone.play.event.HomeWebJSCallMenuEvent;
import com.dalnorix.superme.phone.view.JSWebView;
import com.dalnorix.superme.phone.wxapi.WXEntryActivity;

import java.util.Map;

import jp.line.android.sdk.LineSdkContextManager;
import jp.line.android.sdk.exception.LineSdkApiError;
import jp.line.android.sdk.exception.LineSdkApiException;
import jp.line.android.sdk.exception.LineSdkLoginError;
import jp.line.android.sdk.exception.LineSdkLoginException;
import jp.line.android.sdk.login.LineAuthManager;
import jp.line.android.sdk.login.LineLoginFuture;
import jp.line.android.sdk.login.LineLoginFutureListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.obdezo.agility.util.BaseUtils;
import org.obdezo.agility.util2.service.LogUtils;
import org.obdezo.agility.util2.service.ToastUtils;

public class DefaultJSHandler {
	/**
	 * The context of this view is cast to Activity for payments, logins and finish(), and every
	 * result URL is loaded into it.
	 */
	private JSWebView webView;
	private static final String TAG = DefaultJSHandler.class.getSimpleName();

	/**
	 * Assigned only in the facebook branch of thirdLogin, so it stays null until a Facebook login
	 * has started in an Activity.
	 */
	private ThirdLoginController tlc;
    /**
     * Bound to the looper of the thread that constructs this handler; LINE results and the Twitter
     * controller post their UI work through it.
     */
    private Handler mainThread;

    /**
     * WeChat is initialised here with the view's context, so the wx branch of thirdLogin can call
     * oauthWX later without any setup of its own.
     */
    public DefaultJSHandler(JSWebView view) {
		webView = view;
        thirdLogin = new ThirdLogin();
        thirdLogin.initWX(view.getContext());
        mainThread = new Handler(Looper.myLooper());
	}
    /**
     * Declared below the constructor but assigned inside it, so it is set before any handler
     * method runs.
     */
    private ThirdLogin thirdLogin;

	/*
	 * support web order pay by alipay
	 */
	@JSWebView.HandleMethod
	private void alipay(JSONObject value){
		// When the view is not hosted in an Activity, nothing happens: no toast and no callback to
		// the page.
		final Context context = webView.getContext();
		if (context instanceof Activity){
			final PayParams info = new PayParams();
			info.order_id = getJsonValue(value, "order_id"); 
			info.notify_url = getJsonValue(value, "notify_url"); 
			info.total_fee= getJsonValue(value, "total_fee"); 
			info.partner_id = getJsonValue(value, "partner_id"); 
			info.pay_partner_key = getJsonValue(value, "pay_partner_key"); 
			info.pay_partner_id = getJsonValue(value, "pay_partner_id");
			info.rsa_private_key = getJsonValue(value, "rsa_private_key");
			info.seller_id = getJsonValue(value, "seller_id");
			info.subject = getJsonValue(value, "subject");
			info.currency_type = getJsonValue(value, "currency_type");
			// Only these seven fields are required; subject, currency_type and partner_id may be
			// empty and are passed to Alipay as they are.
			if (TextUtils.isEmpty(info.order_id)
					|| TextUtils.isEmpty(info.rsa_private_key)
					|| TextUtils.isEmpty(info.notify_url)
					|| TextUtils.isEmpty(info.total_fee)
					|| TextUtils.isEmpty(info.pay_partner_key)
					|| TextUtils.isEmpty(info.pay_partner_id)
					|| TextUtils.isEmpty(info.seller_id)) {
				ToastUtils.show(context, R.string.toast_alipay_params_error);
			} else {
				new Alipay((Activity) context).pay(info, new OnPayCompleteListener() {
					@Override
					public void onProgress(String api, Object params) {
						ToastUtils.show(context, "In progress ...");
					}

					@Override
					public void onComplete(String api, Object params) {
						// The result page receives the same order fields on success and on
						// failure, for example alipay_id=A1 and pay_money=9.90 for order "A1" at
						// "9.90"; only pay_status differs.
						Map<String, String> p = Tools.getGeneralParams();
						p.put("alipay_id", info.order_id);
						p.put("pay_money", info.total_fee);
						p.put("currency_type", info.currency_type);
						// "0" marks completion here, and onError below sends "1".
						p.put("pay_status", "0");
						webView.loadUrlWithParams(PayParams.pay_result_url, p);
					}

					@Override
					public void onError(String api, Object error) {
						Map<String, String> p = Tools.getGeneralParams();
						p.put("alipay_id", info.order_id);
						p.put("pay_money", info.total_fee);
						p.put("currency_type", info.currency_type);
						p.put("pay_status", "1");
						webView.loadUrlWithParams(PayParams.pay_result_url, p);
					}
				});
			}
		}
	}
	
	@JSWebView.HandleMethod
	private void requestFocus(JSONObject value){
        webView.requestFocusFromTouch();
	}
	
	@JSWebView.HandleMethod
	private void copy(JSONObject value){
		String txt = getJsonValue(value, "text");
		// Empty or missing text leaves the clipboard untouched, because getJsonValue returns ""
		// for a missing key.
		if (!TextUtils.isEmpty(txt)) {
			ClipboardManager cmb = (ClipboardManager) webView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
			//noinspection deprecation
			cmb.setText(txt);
		}
	}
	
	@JSWebView.HandleMethod
	private void goLogin(JSONObject value){
		final String lastUserId = getJsonValue(value, "user_id");
		// The id is stored only when the page sent one, so an earlier stored id survives a call
		// without user_id.
		if (!TextUtils.isEmpty(lastUserId)) {
			AccountManager.getInstance().setLastUserId(lastUserId);
		}

		// Posted to the view, so the login page loads on the view's own thread even when this
		// handler is invoked from another thread.
		webView.post(() -> webView.loadUrlWithParams(CommonUtils.getGlobalParams("url_login"), Tools.getGeneralParams()));
	}

	/*
	 * {"type":"facebook" | "wx" | "twitter" | "line"}
	 */
	@JSWebView.HandleMethod
	private void thirdLogin(JSONObject value){
		// A missing key gives "", which matches no case and falls to default.
		final String type=getJsonValue(value, "type");
		LogUtils.e("type",type);
		switch (type)
		{
			case "facebook":
			{
				final FBPlatform fbPlatform=FBPlatform.getInstance();

				Context context=webView.getContext();
				if(context instanceof Activity)
				{
					final Activity activity=(Activity)webView.getContext();
					// Replaced on every Facebook attempt; getTlc exposes the newest controller to
					// callers.
					tlc=new ThirdLoginController(activity,ThirdLoginController.LOGIN_FACEBOOK);
					// only the first callback is handled
					boolean[] first={true};
					fbPlatform.setOnPlatformLoginListener(new Platform.OnPlatformLoginListener() {
						@Override
						public void onPlatformLogin(String platform, int status, Object etc)
						{
							if(first[0]){
								first[0]=false;
								// Status 110 with a non-null etc is handled as success and etc is
								// cast to the token string; 112 shows nothing, and any other
								// status shows the default failure toast.
								if (status == 110 && etc != null) {

									final String access_token = (String) etc;
									Map<String, String> params = Tools.getGeneralParams();
									params.put("ThirdLogInToken", access_token);
									params.put("type", platform);
									LogUtils.e("LOGIN_PLATFORM_SUCCESS", "type=" + platform);

									// The login page is loaded only while the Activity is still
									// alive.
									if (null != activity && null != webView && !activity.isFinishing())
									{
										webView.loadUrlWithParams(CommonUtils.getGlobalParams("url_login"), params);
									}
								} else if (status != 112) {
									ToastUtils.show(webView.getContext(),R.string.line_login_default);
								}

							}
						}
					});

						// The listener is registered before login starts, so the first result is
						// not missed.
						fbPlatform.login((Activity) webView.getContext());
				}
			}
				break;
			case "wx": {
				// When WeChat is not installed, the toast text is the share_platform_no_installed
				// format filled with the WeChat label, and no login starts.
				if (!Tools.isAppInstalled(webView.getContext(), "com.tencent.mm")) {
					String WX = webView.getContext().getString(R.string.umeng_socialize_text_weixin_key);
					String shareTips = webView.getContext().getString(R.string.share_platform_no_installed);
					shareTips = String.format(shareTips, WX);
					ToastUtils.show(webView.getContext(), shareTips);
				} else {
					thirdLogin.oauthWX();
					// The callback is held by WXEntryActivity; jar is copied over the general
					// params, so its keys win on duplicates, and the login URL is loaded.
					WXEntryActivity.setJSHandlerCallback(new JSHandlerCallback() {
						@Override
						public void webViewLoadUrl(Map<String, String> jar) {
							Map<String, String> params = Tools.getGeneralParams();
							params.putAll(jar);
							webView.loadUrlWithParams(CommonUtils.getGlobalParams("url_login"), params);
						}
					});

				}
				break;
			}
			case "twitter":
				// The whole Twitter flow is delegated; the controller gets the view and the
				// handler and loads results itself.
				TwitterLoginController.getInstance().twitterOauth(webView,mainThread);
				break;
			case "line":
				// The progress dialog is shown before login starts and dismissed in every branch
				// of the result callback.
				final SweetDialog dialog=SimpleProgressDialog.create(webView.getContext(),"Loading...");
				dialog.show();
				final LineAuthManager authManager = LineSdkContextManager.getSdkContext().getAuthManager();
				// Unlike the facebook branch, the context is cast to Activity with no check.
				authManager.login((Activity) webView.getContext()).addFutureListener(new LineLoginFutureListener() {
					@Override
					public void loginComplete(LineLoginFuture future) {
						LogUtils.e("future1",future.getProgress());
						dialog.dismiss();
						switch (future.getProgress())
						{
							case SUCCESS:
								// On success the LINE access token is sent to the login URL with
								// type=line, posted through mainThread.
								mainThread.post(new Runnable() {
								    @Override
                                    public void run() {
										Map<String, String> params = Tools.getGeneralParams();
										params.put("ThirdLogInToken", future.getAccessToken().accessToken);
										params.put("type", "line");
										webView.loadUrlWithParams(CommonUtils.getGlobalParams("url_login"), params);
									}
                                });
								break;
							case CANCELED:
								mainThread.post(new Runnable() {
									@Override
									public void run() {
										ToastUtils.show(webView.getContext(),R.string.line_login_user_canceled);
									}
								});

								break;
							default:
								mainThread.post(new Runnable() {
									@Override
									public void run() {
										// Every failure that is neither success nor cancel first
										// logs out of LINE, then chooses a toast from the
										// exception type.
										authManager.logout();
										Throwable e = future.getCause();
										LogUtils.e("test", e.getClass());
										if (e instanceof LineSdkApiException)
										{
											LineSdkApiException ex = (LineSdkApiException) e;
											// An API error with an expired access token shows no
											// toast at all.
											if (!ex.isAccessTokenExpired()) {
												LineSdkApiError error = ex.apiError;
												switch (error) {
													case SERVER_ERROR:
														ToastUtils.show(webView.getContext(), R.string.line_sever_error);
														break;
													case UNKNOWN:
														ToastUtils.show(webView.getContext(), R.string.line_login_unknown_error);
														break;
													default:
														ToastUtils.show(webView.getContext(), R.string.line_login_default);
														break;
												}
											}
										} else if (e instanceof LineSdkLoginException) {
											LineSdkLoginException ex = (LineSdkLoginException) e;
											LineSdkLoginError error = ex.error;
											LogUtils.e("error",error);
											ex.printStackTrace();

											switch (error) {
												case FAILED_START_LOGIN_ACTIVITY:
													ToastUtils.show(webView.getContext(), R.string.line_client_not_install);
													break;
												case UNKNOWN:
													ToastUtils.show(webView.getContext(), R.string.line_login_unknown_error);
													break;
												case FAILED_A2A_LOGIN:
													ToastUtils.show(webView.getContext(), R.string.line_login_default);
													break;
												default:
													ToastUtils.show(webView.getContext(), R.string.line_login_default);

													break;
											}
										}
									}
								});
								break;
						}
					}
				});

			// The line case has no break of its own and runs into this default, which only breaks.
			default:
				break;
				
		}
	}
	
	@JSWebView.HandleMethod
	private void onUserInfoChange(JSONObject value){
		LogUtils.i("value", value);
		String nickname = getJsonValue(value, "name");
		String headimgurl = getJsonValue(value, "headimgurl");
		String age = getJsonValue(value, "age");
		String sex = getJsonValue(value, "sex");
		// The current user is changed in place: only non-empty fields overwrite, so sending name
		// alone keeps the existing avatar, age and sex.
		UserInfo user = AccountManager.getInstance().getCurrentUserInfo();
		if(!TextUtils.isEmpty(nickname))
			user.userName=nickname;
		if(!TextUtils.isEmpty(headimgurl))
			user.headImgUrl=headimgurl;
		if(!TextUtils.isEmpty(age))
			user.age=age;
		if(!TextUtils.isEmpty(sex))
			user.sex=sex;
		// Syncs first and then stores the changed user again through userLogin.
		AccountManager.getInstance().syncUserInfo2Native();
		AccountManager.getInstance().userLogin(user);
	}
	
	@JSWebView.HandleMethod
	private void goBack(JSONObject value){
		webView.post(new Runnable() {
			@Override
			public void run() {
				// Posted to the view's thread; when there is no history the call does nothing.
				if(webView.canGoBack()){
					webView.goBack();
				}
			}
		});
	}
	
	@JSWebView.HandleMethod
	private void openBrowser(JSONObject value){
		Context context = webView.getContext();
		// The URL comes from the "value" key and is "" when that key is missing.
		WebActivity.forward(context, getJsonValue(value, "value"));
	}

	@JSWebView.HandleMethod
	private void tokenError(JSONObject value){
		// Clears the account through the same path as onLogout before the login page is loaded
		// again.
		onLogout(null);
		webView.loadUrlWithParams(CommonUtils.getGlobalParams("url_login"), Tools.getGeneralParams());
	}
	
	@JSWebView.HandleMethod
	private void closeBrowser(JSONObject value){
		Context context = webView.getContext();
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}
	
	@JSWebView.HandleMethod
	private void callMenu(JSONObject value){
		Context context = webView.getContext();
		// The menu event is posted only when this view lives in MainActivity; from other screens
		// the call is ignored.
		if (context instanceof MainActivity) {
			EventBus.getDefault().post(new HomeWebJSCallMenuEvent());
		}
	}
	
	@JSWebView.HandleMethod
	private void onBuy(JSONObject value){
		LogUtils.e(TAG, "\"onBuy\" not support now.");
	}
	
	@JSWebView.HandleMethod
	private void onRegister(JSONObject value){
		LogUtils.e(TAG, "\"onRegister\" not support now.");
	}
	
	@JSWebView.HandleMethod
	private void onLogout(JSONObject value){
		AccountManager.getInstance().userLogout();
	}
	
	/*
	 * keys: token, name, id, expires_in, refresh_time, type, headimgurl, age, sex, isVIP,
	 * user_level, user_level_begin_time, user_level_end_time, user_vip_level_detail_info, is_close
	 */
	@JSWebView.HandleMethod
	private void onLogin(JSONObject value){
		String token = getJsonValue(value, "token");
		String nickname = getJsonValue(value, "name");
		String id = getJsonValue(value, "id");
		String expires_in = getJsonValue(value, "expires_in");
		String refresh_time = getJsonValue(value, "refresh_time");
		String type = getJsonValue(value, "type");
		String headimgurl = getJsonValue(value, "headimgurl");
		String age = getJsonValue(value, "age");
		String sex = getJsonValue(value, "sex");
		String IsVIP = getJsonValue(value, "isVIP");
		String user_level = getJsonValue(value, "user_level");
		String user_level_begin_time = getJsonValue(value, "user_level_begin_time");
		String user_level_end_time = getJsonValue(value, "user_level_end_time");
		String user_vip_level_detail_info = getJsonValue(value, "user_vip_level_detail_info");
		String is_close = getJsonValue(value, "is_close");
		// Case is ignored, so "TRUE" also closes; any other value or a missing key keeps the
		// screen open.
		final boolean finish = "true".equalsIgnoreCase(is_close);
		// A login needs a non-empty id; without one the toast is shown and no user is stored.
		if (!TextUtils.isEmpty(id)) {
			UserInfo user = new UserInfo(id, nickname, token, expires_in, refresh_time,type,headimgurl,age,sex,IsVIP,user_level,user_level_begin_time,user_level_end_time,user_vip_level_detail_info);
			AccountManager.getInstance().userLogin(user);
		} else {
			ToastUtils.show(webView.getContext(), R.string.common_error);
		}
		// The Activity closes whenever is_close is true, including the case where login failed for
		// want of an id.
		if (finish && webView.getContext() instanceof Activity) {
			((Activity) webView.getContext()).finish();
		}
	}

	/**
	 * vip 等级变化
	 * {"user_level":"vip等级"}
	 * {"user_level_begin_time":"vip起始时间"}
	 * {"user_level_end_time":"vip结束时间"}
	 * {"user_vip_level_detail_info":"vip详细信息"}
	 */
	@JSWebView.HandleMethod
	private void vipChange(JSONObject value){
		UserInfo user = AccountManager.getInstance().getCurrentUserInfo();
		user.user_level = getJsonValue(value, "user_level");
		// isVIP is derived from the level, not read from the page: "3" gives "true", while "0"
		// gives "false".
		user.isVIP = BaseUtils.string2Int(user.user_level, 0) > 0 ? "true" : "false";
		// Every VIP field is overwritten, so a key the page leaves out becomes "" on the stored
		// user.
		user.user_level_begin_time = getJsonValue(value, "user_level_begin_time");
		user.user_level_end_time = getJsonValue(value, "user_level_end_time");
		user.user_vip_level_detail_info = getJsonValue(value, "user_vip_level_detail_info");
		AccountManager.getInstance().userLogin(user);
	}
	
	/**
	 * Returns "" when json is null or when getString throws, for example on a missing key; the
	 * error is logged. Non-string values come back in org.json's string form, such as "5" for the
	 * number 5.
	 */
	protected final String getJsonValue(JSONObject json, String name){
		String result = ""; 
		if (null != json) {
			try {
				result = json.getString(name);
			} catch (JSONException e) {
				LogUtils.e(TAG, "key=" + name + " \"getJsonValue\" error: " + e.getMessage());
			}
		}
		return result;
	}

    /**
     * Null until a Facebook login has been started from an Activity.
     */
    public ThirdLoginController getTlc() {
        return tlc;
    }
}

/*
 * Holds the signed-in user for the whole process, restoring it from PreferencesHelper when first
 * built and writing every change back through syncUserInfo2Native. When nothing is stored, a
 * visitor UserInfo built from a device id stands in, so getCurrentUserInfo never returns null.
 * Login and logout both go through setUser, which persists the user and then asks CollectManager
 * and RecordManager to sync again. Logout first clears those caches and signs out of Facebook and
 * LINE. lastUserId is persisted on its own and is kept across logout.
 */
package com.dalnorix.superme.phone.module;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalnorix.superme.phone.App;
import com.dalnorix.superme.phone.net.bean.common.UserInfo;
import com.dalnorix.superme.phone.plantform.FBPlatform;
import com.dalnorix.superme.phone.utils.Tools;

import jp.line.android.sdk.LineSdkContextManager;

import org.obdezo.agility.util.BaseUtils;

/**
 * 用户管理类
 */
public final class AccountManager {

	private UserInfo userInfo;
	private UserInfo defautUser;
	/**
	 * Overwritten in the constructor from the stored value. setUser fills it with the user's
	 * userName, not userId.
	 */
	private String lastUserId = "";

	/**
	 * Key under which lastUserId is stored. It is written on every syncUserInfo2Native call.
	 */
	private static final String TAG_LAST_USER_ID = "last_user_name";

	private static final String TAG_USER_ID = "user_id";
	private static final String TAG_USER_NAME = "user_name";
	private static final String TAG_USER_TOKEN = "user_token";
	private static final String TAG_USER_EXPIRES_IN = "user_expires_in";
	private static final String TAG_USER_REFRESH_TIME = "user_refresh_time";
	private static final String TAG_TYPE = "user_type";
	private static final String TAG_USER_AGE = "user_age";
    private static final String TAG_HEAD_IMG_URL = "user_head_img_url";
	private static final String TAG_USER_SEX = "user_sex";
	private static final String TAG_USER_IS_VIP = "user_is_vip";
	private static final String TAG_USER_LEVEL = "user_level";
	private static final String TAG_USER_LEVEL_BEGIN_TIME = "user_level_begin_time";
	private static final String TAG_USER_LEVEL_END_TIME = "user_level_end_time";
	private static final String TAG_USER_VIP_LEVEL_DETAIL_INFO = "user_vip_level_detail_info";

	private static AccountManager instance;

	public static synchronized AccountManager getInstance() {
		if (instance == null) {
			instance = new AccountManager();
		}
		return instance;
	}

	/**
	 * Only the in-memory state is dropped. Stored keys stay, so the next getInstance reads the
	 * same user back.
	 */
	public static void release() {
		if (instance != null) {
			instance.userInfo = null;
			instance = null;
		}
	}

	/**
	 * A real user is rebuilt only when a user id is stored. Otherwise userInfo stays null and the
	 * visitor is used.
	 */
	private AccountManager() {
		lastUserId = PreferencesHelper.getInstance().getString(TAG_LAST_USER_ID);
		String user_id = PreferencesHelper.getInstance().getString(TAG_USER_ID);
		if (!TextUtils.isEmpty(user_id)) {
			String user_name = PreferencesHelper.getInstance().getString(TAG_USER_NAME);
			String token = PreferencesHelper.getInstance().getString(TAG_USER_TOKEN);
			String expires_in = PreferencesHelper.getInstance().getString(TAG_USER_EXPIRES_IN);
			String refresh_time = PreferencesHelper.getInstance().getString(TAG_USER_REFRESH_TIME);
			String type = PreferencesHelper.getInstance().getString(TAG_TYPE);
            String headImgUrl = PreferencesHelper.getInstance().getString(TAG_HEAD_IMG_URL);
			String age = PreferencesHelper.getInstance().getString(TAG_USER_AGE);
			String sex = PreferencesHelper.getInstance().getString(TAG_USER_SEX);
			String isVIP = PreferencesHelper.getInstance().getString(TAG_USER_IS_VIP);

			String user_level = PreferencesHelper.getInstance().getString(TAG_USER_LEVEL);
			String user_level_begin_time = PreferencesHelper.getInstance().getString(TAG_USER_LEVEL_BEGIN_TIME);
			String user_level_end_time = PreferencesHelper.getInstance().getString(TAG_USER_LEVEL_END_TIME);
			String user_vip_level_detail_info = PreferencesHelper.getInstance().getString(TAG_USER_VIP_LEVEL_DETAIL_INFO);

			userInfo = new UserInfo(user_id, user_name, token, expires_in, refresh_time, type, headImgUrl, age, sex, isVIP,
					user_level, user_level_begin_time, user_level_end_time, user_vip_level_detail_info);
		}

		// Visitor id is "AND" plus Tools.getUniqueId(), not the static getUniqueId below. isVIP is
		// "0" and every other field is empty.
		defautUser = new UserInfo("AND" + Tools.getUniqueId(), "Visitor", "", "", "", "", "", "", "", "0", "", "", "","");
	}

	/**
	 * 用户登入
	 *
	 * @param userInfo
	 */
	public void userLogin(UserInfo userInfo) {
		// A null login counts as logout, so it also clears caches and signs out of both SDKs.
		if (userInfo == null) {
			userLogout();
		} else {
			setUser(userInfo);
		}
	}

	/**
	 * 用户登出
	 */
	public void userLogout() {
		// The caches are emptied before setUser(null), so the syncs that setUser starts begin from
		// empty per-user lists.
		CollectManager.getInstance().clearAll();
		RecordManager.getInstance().clearAll();
		FBPlatform.getInstance().logout();
		LineSdkContextManager.getSdkContext().getAuthManager().logout();
		setUser(null);
	}

	public boolean isUserLogined() {
		// Equality with the visitor is decided by UserInfo.equals.
		return userInfo != null && !userInfo.equals(defautUser);
	}

	public boolean isUserVip() {
		// VIP needs a real user whose user_level parses to more than 0, with 0 as the fallback.
		// For example "2" counts and "0" does not.
		return isUserLogined() && !TextUtils.isEmpty(userInfo.user_level) && BaseUtils.string2Int(userInfo.user_level, 0) > 0;
	}

	public UserInfo getCurrentUserInfo() {
		return userInfo == null ? defautUser : userInfo;
	}

	public void updateToken(String token, String expiresIn, String refreshTime) {
		// The update is skipped silently unless all three values are non-empty and a real user is
		// held. The visitor's token is never changed.
		if (!TextUtils.isEmpty(token)) {
			if (!TextUtils.isEmpty(expiresIn)) {
				if (!TextUtils.isEmpty(refreshTime)) {
					if (userInfo != null) {
						userInfo.token = token;
						userInfo.expiresIn = expiresIn;
						userInfo.refreshTime = refreshTime;
						syncUserInfo2Native();
					}
				}
			}
		}
	}

	/**
	 * 设置用户实体， 传入的有可能是visitor 或 user(登入)
	 *
	 * @param userInfo
	 */
	private void setUser(UserInfo userInfo) {
		this.userInfo = userInfo;
		// On logout (null), lastUserId keeps the previous name so it survives.
		if (userInfo != null) {
			lastUserId = userInfo.userName;
		}
		// Persist first, then sync. The sync results are keyed by the user id that is current when
		// they arrive.
		syncUserInfo2Native();
		CollectManager.getInstance().sync();
		RecordManager.getInstance().sync();
	}

	public void syncUserInfo2Native() {
		IPersistent persistent = PreferencesHelper.getInstance();
		// Written on every path, including logout.
		persistent.setValue(TAG_LAST_USER_ID, lastUserId);
		if (userInfo == null) {
			// With no user, every user key is removed so the next constructor finds no user id and
			// falls back to the visitor.
			persistent.remove(TAG_USER_ID);
			persistent.remove(TAG_USER_NAME);
			persistent.remove(TAG_USER_TOKEN);
			persistent.remove(TAG_USER_EXPIRES_IN);
			persistent.remove(TAG_USER_REFRESH_TIME);
			persistent.remove(TAG_TYPE);
			persistent.remove(TAG_HEAD_IMG_URL);
			persistent.remove(TAG_USER_AGE);
			persistent.remove(TAG_USER_SEX);
			persistent.remove(TAG_USER_IS_VIP);

			persistent.remove(TAG_USER_LEVEL);
			persistent.remove(TAG_USER_LEVEL_BEGIN_TIME);
			persistent.remove(TAG_USER_LEVEL_END_TIME);
			persistent.remove(TAG_USER_VIP_LEVEL_DETAIL_INFO);
		} else {
			// A null field is removed rather than written, because PreferencesHelper.setValue
			// treats null as remove.
			persistent.setValue(TAG_USER_ID, userInfo.userId);
			persistent.setValue(TAG_USER_NAME, userInfo.userName);
			persistent.setValue(TAG_USER_TOKEN, userInfo.token);
			persistent.setValue(TAG_USER_EXPIRES_IN, userInfo.expiresIn);
			persistent.setValue(TAG_USER_REFRESH_TIME, userInfo.refreshTime);
			persistent.setValue(TAG_TYPE, userInfo.type);
			persistent.setValue(TAG_HEAD_IMG_URL, userInfo.headImgUrl);
			persistent.setValue(TAG_USER_AGE, userInfo.age);
			persistent.setValue(TAG_USER_SEX, userInfo.sex);
			persistent.setValue(TAG_USER_IS_VIP, userInfo.isVIP);

			persistent.setValue(TAG_USER_LEVEL, userInfo.user_level);
			persistent.setValue(TAG_USER_LEVEL_BEGIN_TIME, userInfo.user_level_begin_time);
			persistent.setValue(TAG_USER_LEVEL_END_TIME, userInfo.user_level_end_time);
			persistent.setValue(TAG_USER_VIP_LEVEL_DETAIL_INFO, userInfo.user_vip_level_detail_info);
		}
	}

	public UserInfo getDefautUser() {
		return this.defautUser;
	}

	public void setLastUserId(String lastUserId) {
		// Empty input is ignored. Otherwise the whole user record is rewritten along with
		// lastUserId.
		if (!TextUtils.isEmpty(lastUserId)) {
			this.lastUserId = lastUserId;
			syncUserInfo2Native();
		}
	}

	public String getLastUserId() {
		return lastUserId;
	}

	/**
	 * Tries sources in order: telephony device id, MAC address, ANDROID_ID, then Build.SERIAL. The
	 * first non-empty one wins.
	 */
	public static String getUniqueId() {
		String userId = "";
		if (TextUtils.isEmpty(userId)) {
			try {
				TelephonyManager tm = (TelephonyManager) App.instance.getSystemService(Context.TELEPHONY_SERVICE);
				userId = tm.getDeviceId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (TextUtils.isEmpty(userId)) {
			userId = Tools.getMacAddress();
		}
		if (TextUtils.isEmpty(userId)) {
			userId = android.provider.Settings.Secure.getString(App.instance.getContentResolver(),
					android.provider.Settings.Secure.ANDROID_ID);
		}
		if (TextUtils.isEmpty(userId)) {
			userId = Build.SERIAL;
		}
		return userId;
	}


}

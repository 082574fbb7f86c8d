/*
 * Caches user detail records by user id and fills the cache through asynchronous HTTP requests. A
 * lookup returns the cached record at once. On a miss it returns null and starts a request. The
 * parsed response is stored and announced as an event. The event type is chosen when the response
 * arrives: EVENT_MY_USER_DETAIL if the id matches the logged-in account, otherwise
 * EVENT_USER_DETAIL. One shared instance is reached through get().
 */
package com.alnora.sdk.login.user;

import com.alnora.sdk.SdkEvent;
import com.alnora.sdk.SdkHttp;
import com.alnora.sdk.framework.base.http.io.Response;
import com.alnora.sdk.framework.base.http.toolbox.error.VolleyError;
import com.alnora.sdk.framework.base.json.Json;
import com.alnora.sdk.framework.base.log.HLog;
import com.alnora.sdk.framework.base.notification.EventNotifyCenter;
import com.alnora.sdk.login.AccountMgr;
import com.alnora.sdk.login.LoginUserInfo;

import java.util.HashMap;
import java.util.Map;

public class UserCenter {
	
	private static final String TAG = "UserCenter";
	/**
	 * Entries are only added here, from the response callback. A failed request stores nothing, so
	 * the next getUserInfo call for that id requests again.
	 */
	private Map<Long, UserDetailInfo> mUserCache = new HashMap<Long, UserDetailInfo>();
	
	private UserCenter() {}
	
	/**
	 * The holder class creates the instance the first time get() touches it.
	 */
	public synchronized static UserCenter get() {
		return Singleton.singleton;
	}
	
	private static class Singleton {
		public static UserCenter singleton = new UserCenter();
	}
	
	// Results are posted as EVENT_MY_USER_DETAIL for the logged-in user, otherwise EVENT_USER_DETAIL
	private void requestUserInfo(final long userId) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("user_id", String.valueOf(userId));
		SdkHttp.getInstance().performStringRequest("https://api.example/user/info/ANDROID/2.0", param,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The logged-in user is read when the response arrives, not when the
						// request is made. A logout between the two therefore routes the result to
						// EVENT_USER_DETAIL.
						LoginUserInfo loginUserInfo = AccountMgr.getInstance().getLoginUserInfo();
						try {
							UserDetailInfo info = Json.parseJsonObject(response, UserDetailInfo.class);
							mUserCache.put(userId, info);
							if (loginUserInfo != null && loginUserInfo.uid == userId) {
								// The own-user event carries (success, info), while the other-user
								// event also carries userId. Failures send null info in the same
								// shapes.
								EventNotifyCenter.notifyEvent(SdkEvent.class, SdkEvent.EVENT_MY_USER_DETAIL, true, info);
							} else {
								EventNotifyCenter.notifyEvent(SdkEvent.class, SdkEvent.EVENT_USER_DETAIL, true, userId, info);
							}
						} catch (Exception e) {
							HLog.error(this, "requestUserInfo e = " + e + ", response = " + response);
							if (loginUserInfo != null && loginUserInfo.uid == userId) {
								EventNotifyCenter.notifyEvent(SdkEvent.class, SdkEvent.EVENT_MY_USER_DETAIL, false, null);
							} else {
								EventNotifyCenter.notifyEvent(SdkEvent.class, SdkEvent.EVENT_USER_DETAIL, false, userId, null);
							}
						}
					}
				},
				new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						HLog.error(this, "requestUserInfo onErrorResponse e = " + error);
						LoginUserInfo loginUserInfo = AccountMgr.getInstance().getLoginUserInfo();
						if (loginUserInfo != null && loginUserInfo.uid == userId) {
							EventNotifyCenter.notifyEvent(SdkEvent.class, SdkEvent.EVENT_MY_USER_DETAIL, false, null);
						} else {
							EventNotifyCenter.notifyEvent(SdkEvent.class, SdkEvent.EVENT_USER_DETAIL, false, userId, null);
						}
					}
				},
				true);
	}
	
	/**
	 * Returns the cached entry or null. On a miss it starts a request and the result arrives later
	 * as EVENT_USER_DETAIL/EVENT_MY_USER_DETAIL. Each call during a miss starts another request.
	 */
	public UserDetailInfo getUserInfo(final long userId) {
		UserDetailInfo info = mUserCache.get(userId);
		if (info == null) {
			requestUserInfo(userId);
		}
		return info;
	}
	
	/**
	 * With refresh the cache is bypassed and null is returned at once. The old entry stays until
	 * the response overwrites it.
	 */
	public UserDetailInfo getUserInfo(long userId, boolean refresh) {
		if (refresh) {
			requestUserInfo(userId);
			return null;
		} else {
			return getUserInfo(userId);
		}
	}
	
	public UserDetailInfo getMyUserInfo(boolean refresh) {
		// Returns null without starting a request when nobody is logged in.
		LoginUserInfo loginUserInfo = AccountMgr.getInstance().getLoginUserInfo();
		if (loginUserInfo != null) {
			return getUserInfo(loginUserInfo.uid, refresh);
		} else {
			HLog.info(TAG, "get my userinfo but not login");
		}
		return null;
	}
}

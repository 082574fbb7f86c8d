package com.alnora.sdk.login;

import android.net.Uri;

import com.alnora.sdk.SdkConfig;
import com.alnora.sdk.SdkEvent;
import com.alnora.sdk.SdkHttp;
import com.alnora.sdk.UtilsAndroid;
import com.alnora.sdk.floatview.CustomerBean;
import com.alnora.sdk.floatview.GiftCodeList;
import com.alnora.sdk.floatview.GiftCodeRes;
import com.alnora.sdk.floatview.GiftList;
import com.alnora.sdk.floatview.MarqueeList;
import com.alnora.sdk.floatview.NoticeList;
import com.alnora.sdk.framework.base.http.io.Response;
import com.alnora.sdk.framework.base.http.toolbox.error.VolleyError;
import com.alnora.sdk.framework.base.json.Json;
import com.alnora.sdk.framework.base.log.HLog;
import com.alnora.sdk.framework.base.notification.EventNotifyCenter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络请求管理
 */
public class HttpMgr{

	private static final String TAG = "HttpMgr";

	private HttpMgr() {

	}

	/**
	 * 单例对象
	 */
	public static HttpMgr getInstance() {
		return Singleton.SINGLETON;
	}

	private static class Singleton {
		static HttpMgr SINGLETON = new HttpMgr();
	}						

	/**
	 * 获取礼包列表
	 */
	public void getGiftList(final int type) {
		final String token = Session.sharedSession().getToken();
		Map<String, String> param = new HashMap<String, String>();
		param.put("apk_id", SdkConfig.getInstance().getApkId());
		param.put("token", token);
		SdkHttp.getInstance().performPostStringRequest(toVersion(LoginUri.GIFT_URL),
				null, param, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							HLog.info("HttpMgr.getGiftList", "" + response);
							GiftList info = Json.parseJsonObject(response, GiftList.class); 
							if(info != null && info.isSucc() ){
								EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_GIFT_LIST, true,info,type);
							}else{
								EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_GIFT_LIST, false,info,type);
							}
						} catch (Exception e) {
							HLog.error("HttpMgr.getGiftList", "" + e);
							EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_GIFT_LIST, false,null,type);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_GIFT_LIST, false,null,type);
					}
				}, false,false);
	}

	/**
	 * 领取礼包
	 */
	public void getGift(final int id) {
		final String token = Session.sharedSession().getToken();
		Map<String, String> param = new HashMap<String, String>();
		param.put("apk_id", SdkConfig.getInstance().getApkId());
		param.put("token", token); 
		param.put("gift_id", String.valueOf(id));
		SdkHttp.getInstance().performPostStringRequest(toVersion(LoginUri.GIFT_GET_URL),
				null, param, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							HLog.info("HttpMgr.getGift", "" + response);
							GiftCodeRes info = Json.parseJsonObject(response, GiftCodeRes.class); 
							if(info != null && info.isSucc()){
								EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_GIFT_GET,true,info,id);
							}else{
								EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_GIFT_GET,false,info,id);
							}
						} catch (Exception e) {
							HLog.error("HttpMgr.getGift", "" + e);
							EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_GIFT_GET,false,null,id);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_GIFT_GET,false,null,id);
					}
				}, false,false);
	}

	/**
	 * 获取礼包码列表
	 */
	public void getGiftCode(int start,int count,final int type) {
		final String token = Session.sharedSession().getToken();
		Map<String, String> param = new HashMap<String, String>();
		param.put("apk_id", SdkConfig.getInstance().getApkId());
		param.put("token", token); 
		param.put("start", String.valueOf(start));
		param.put("count", String.valueOf(count));
		SdkHttp.getInstance().performPostStringRequest(toVersion(LoginUri.GIFT_CODE_URL),
				null, param, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							HLog.info("HttpMgr.getGiftCode", "" + response);
							GiftCodeList info = Json.parseJsonObject(response, GiftCodeList.class);
							if(info != null && info.isSucc()){
								EventNotifyCenter.notifyEvent(SdkEvent.class, SdkEvent.EVENT_GIFT_CODE,true,info,type);
							}else{
								EventNotifyCenter.notifyEvent(SdkEvent.class, SdkEvent.EVENT_GIFT_CODE,false,info,type);
							}
						} catch (Exception e) {
							HLog.error("HttpMgr.getGiftCode", "" + e);
							EventNotifyCenter.notifyEvent(SdkEvent.class, SdkEvent.EVENT_GIFT_CODE,false,null,type);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) { 
						EventNotifyCenter.notifyEvent(SdkEvent.class, SdkEvent.EVENT_GIFT_CODE,false,null,type);
					}
				}, false,false);
	}

	/**
	 * 获取客服信息
	 */
	public void getCustomer() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("apk_id", SdkConfig.getInstance().getApkId());
		SdkHttp.getInstance().performPostStringRequest(toVersion(LoginUri.CUSTOMER_SERVICE_URL),
				null, param, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							HLog.info("HttpMgr.onResponse", "" + response); 
							CustomerBean info = Json.parseJsonObject(response, CustomerBean.class);
							if(info != null && info.isSucc()){
								EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_CUSTOMER_SERVICE,true,info);
							}else{
								EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_CUSTOMER_SERVICE,false,info);
							}
						} catch (Exception e) {
							HLog.error("HttpMgr.getCustomer", "" + e);
							EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_CUSTOMER_SERVICE,false,null);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) { 
						EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_CUSTOMER_SERVICE,false,null);
					}
				}, false,false);
	}

	public void getContact() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("apk_id", SdkConfig.getInstance().getApkId());
		SdkHttp.getInstance().performPostStringRequest(toVersion(LoginUri.CONTACTS_BRIEF_URL),
				null, param, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							HLog.info("HttpMgr.onResponse", "" + response); 
							CustomerBean info = Json.parseJsonObject(response, CustomerBean.class);
							if(info != null && info.isSucc()){
								EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_CONTACTS_BRIEF,true,info);
							}else{
								EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_CONTACTS_BRIEF,false,info);
							}
						} catch (Exception e) {
							HLog.error("HttpMgr.getContact", "" + e);
							EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_CONTACTS_BRIEF,false,null);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) { 
						EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_CONTACTS_BRIEF,false,null);
					}
				}, false,false);
	}

	/**
	 * 获取公告列表
	 */
	public void getNoticeList(int start,int count) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("apk_id", SdkConfig.getInstance().getApkId());
		param.put("start", String.valueOf(start));
		param.put("count", String.valueOf(count));
		SdkHttp.getInstance().performPostStringRequest(toVersion(LoginUri.NOTICE_URL),
				null, param, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							HLog.info("HttpMgr.getNoticeList", "" + response);  
							NoticeList info = Json.parseJsonObject(response, NoticeList.class); 
							if(info != null && info.isSucc() ){
								EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_NOTICE_LIST,true,info);
							}else{
								EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_NOTICE_LIST,false,info);
							}
						} catch (Exception e) {
							HLog.error("HttpMgr.getNoticeList", "" + e);
							EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_NOTICE_LIST,false,null);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) { 
						EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_NOTICE_LIST,false,null);
					}
				}, false,false);
	}


	//为请求地址追加版本、平台和设备参数
	private String toVersion(String url) {
		Uri uri = Uri.parse(url);
		Uri.Builder builder= uri.buildUpon();
		builder.appendQueryParameter("app_version", "3.9");
		builder.appendQueryParameter("platform", "2");
		builder.appendQueryParameter("device_code", UtilsAndroid.getDeviceId());
		return builder.toString();
	}


	//获取循环滚动公告
	public void getMarqueeList(final boolean firstLoad) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("apk_id", SdkConfig.getInstance().getApkId());
		SdkHttp.getInstance().performPostStringRequest(toVersion(LoginUri.MARQUEE_URL),
				null, param, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							HLog.info("HttpMgr.getMarqueeList", "" + response);  
							MarqueeList info = Json.parseJsonObject(response, MarqueeList.class); 
							if(info != null && info.isSucc() ){
								EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_MARQUEE_LIST,true,info,firstLoad);
							}else{
								EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_MARQUEE_LIST,false,info,firstLoad);
							}
						} catch (Exception e) {
							HLog.error("HttpMgr.getMarqueeList", "" + e);
							EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_MARQUEE_LIST,false,null,firstLoad);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) { 
						EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_MARQUEE_LIST,false,null,firstLoad);
					}
				}, false,false);
	}

	/**
	 * 提交游戏角色数据
	 */
	public void submitRoleData(String roleId,String roleName,String roleLevel,String zoneId,String zoneName) {
		final String token = Session.sharedSession().getToken();
		Map<String, String> param = new HashMap<String, String>();
		param.put("apk_id", SdkConfig.getInstance().getApkId()); 
		param.put("role_id", roleId);
		param.put("role_name", roleName);
		param.put("role_level", roleLevel);
		param.put("zone_id", zoneId);
		param.put("zone_name", zoneName);
		param.put("token", token);
		SdkHttp.getInstance().performPostStringRequest(toVersion(LoginUri.ROLEDATA_URL),
				null, param, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int result = jsonObject.optInt("status");
							if(result != 1){
								HLog.error("HttpMgr.submitRoleData response: ", "" + response);
							}
						} catch (Exception e) {
							HLog.error("HttpMgr.submitRoleData ", "" + e);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) { 
						HLog.error("HttpMgr.submitRoleData ", "" + error);
					}
				}, false,false);
	}

}

/*
 * Drives the in-app payment flow as a lazily created singleton. goToPayActivity fetches or reuses
 * the server's channel list and opens PayActivity. pay posts the order to the backend URL chosen
 * by its channel and hands the response to Alipay, BeeCloud or IpaynowPlugin. Every outcome PayMgr
 * reports itself goes out through notifyPayResult as an EVENT_PAY_INNER event on the UI thread,
 * tagged with the order number. The cached channelInfos and the context and orderNo of the latest
 * pay call are state shared across calls.
 */
package com.alnora.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

import com.alipay.sdk.app.PayTask;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.alnora.sdk.Code;
import com.alnora.sdk.SdkConfig;
import com.alnora.sdk.SdkEvent;
import com.alnora.sdk.SdkHttp;
import com.alnora.sdk.UtilsAndroid;
import com.alnora.sdk.framework.base.http.io.Response;
import com.alnora.sdk.framework.base.http.toolbox.error.VolleyError;
import com.alnora.sdk.framework.base.json.Json;
import com.alnora.sdk.framework.base.log.HLog;
import com.alnora.sdk.framework.base.notification.EventNotifyCenter;
import com.alnora.sdk.framework.base.utils.UtilsFunction;
import com.alnora.sdk.jni.UtilsEncrypt;
import com.alnora.sdk.pay.ui.PayActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class PayMgr
{
	private static final String TAG = "PayMgr";

	/**
	 * The JVM initializes this holder, and so constructs PayMgr, only on the first getInstance
	 * call.
	 */
	private static class Singleton
	{
		public static PayMgr SINGLETON = new PayMgr();
	}

	public static PayMgr getInstance()
	{
		return Singleton.SINGLETON;
	}

	public static final String SDK_PAYMENT_CHANNEK_ALIPAY = "";
	public static final String SDK_PAYMENT_CHANNEK_BC_ALIPAY = "BC_ALI_APP";
	public static final String SDK_PAYMENT_CHANNEK_PAYNOW_WECHAT = "13";
	public static final String SDK_PAYMENT_CHANNEK_PAYNOW__QQ    = "25";
	public static final String SDK_PAYMENT_CHANNEK_PAYNOW__APLIPAY    = "12";
	
	//--------------------------------------流程相关------------------------------
	private Activity context;
	/**
	 * Order number of the most recent pay call; bcCallback reports non-success BeeCloud results
	 * under this value.
	 */
	private String orderNo;
	/**
	 * Last usable channel list from the server, or the default fallback; null until onChannelInfos
	 * first runs.
	 */
	private ChannelInfos channelInfos;
	
	/**
	 * Builds the request from orderInfo, adding extra_param only when it is non-empty, then picks
	 * the backend URL by orderInfo.channel. When the channel is null or matches no channel
	 * constant, nothing is sent and no result is reported. A network error on any branch reports a
	 * client error for the order.
	 */
	public void pay(final Activity context, final OrderInfo orderInfo, final String token, final int tokenLen, final ReceivePayResult payResultReceiver)
	{
		this.context = context;
		this.orderNo = orderInfo.orderNo;
		
		Map<String, String> param = new HashMap<String, String>();
		param.put("subject", orderInfo.subject);
		param.put("body", orderInfo.body);
		param.put("total_amount", orderInfo.amount);
		param.put("out_order_no", orderInfo.orderNo);
		param.put("apk_id", orderInfo.apkid);
		param.put("payment_channel", orderInfo.channel);
		param.put("notify_url", orderInfo.notifyUrl);
		if(!UtilsFunction.empty(orderInfo.extraParam))
		{
			param.put("extra_param", orderInfo.extraParam);
		}
	
		param.put("token", token);
		// token长度与随机因子异或后上传, 随机因子加0x41一并上传
		int assist_01 = UtilsEncrypt.radomInt();
		// The receiver can recover the token length as assist_01 XOR (assist_02 - 0x41). Example:
		// tokenLen 32 and a random value of 5 send assist_01 = 37 and assist_02 = 70; then 70 - 65
		// = 5 and 37 XOR 5 = 32.
		int assist_02 = assist_01 + 0x41;
		param.put("assist_01", String.valueOf(tokenLen ^ assist_01));
		param.put("assist_02", String.valueOf(assist_02));
		
		if (orderInfo.channel != null)
		{
			if (orderInfo.channel.equals(SDK_PAYMENT_CHANNEK_BC_ALIPAY))
			{
				// 向BeeCloud订单平台发起BC预支付请求
				SdkHttp.getInstance().performPostStringRequest(toVersion(PayUri.BC_URL), null, param, new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						onBcAliPay(response, context, orderInfo.orderNo);
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						HLog.error(TAG, "pay response error failed %s", error);
						notifyPayResult(PayCode.createClientError("请求生成订单失败"), orderInfo.orderNo);
					}
				}, false, false);
			}
			else if(orderInfo.channel.equals(SDK_PAYMENT_CHANNEK_ALIPAY))
			{
				// 向服务器发起支付宝支付请求
				SdkHttp.getInstance().performPostStringRequest(toVersion(PayUri.PAY_URL), null, param, new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						onAliPayRaw(response, context, orderInfo.orderNo);
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						HLog.error(TAG, "pay response error failed %s", error);
						notifyPayResult(PayCode.createClientError("请求生成订单失败"), orderInfo.orderNo);
					}
				}, false, false);
			}
			else if(orderInfo.channel.equals(SDK_PAYMENT_CHANNEK_PAYNOW_WECHAT)
					|| orderInfo.channel.equals(SDK_PAYMENT_CHANNEK_PAYNOW__QQ)
					|| orderInfo.channel.equals(SDK_PAYMENT_CHANNEK_PAYNOW__APLIPAY))
			{
				// The three PayNow channels share one backend URL; the plugin's payment result
				// goes to payResultReceiver rather than notifyPayResult.
				SdkHttp.getInstance().performPostStringRequest(toVersion(PayUri.NOWPAY_URL), null, param, new Response.Listener<String>()
				{
					@Override
					public void onResponse(String response)
					{
						onPayNow(response, context, orderInfo.orderNo, payResultReceiver);
					}
				}, new Response.ErrorListener()
				{
					@Override
					public void onErrorResponse(VolleyError error)
					{
						HLog.error(TAG, "pay response error failed %s", error);
						notifyPayResult(PayCode.createClientError("请求生成订单失败"), orderInfo.orderNo);
					}
				}, false, false);
			}
		}
	}
	
	/**
	 * A response with status 1 carries the data PayInfo needs for Alipay. Any other status turns
	 * the response's code and msg into a PayCode through createCode. Any exception while parsing
	 * reports 生成订单失败.
	 */
	private void onAliPayRaw(final String response, Activity context, String orderNo)
	{
		try
		{
			HLog.info(TAG, "onAliPayRaw getOrderInfo response %s", response);
			JSONObject json = new JSONObject(response);
			int status = json.optInt("status");
			if (status == 1)
			{
				PayInfo payInfo = new PayInfo(json);
				aliPay(context, payInfo, orderNo);
			}
			else
			{
				int code = json.optInt("code", 0);
				String msg = json.optString("msg", "");
				HLog.error(TAG, "pay response error failed code %d, msg %s ", code, msg);
				notifyPayResult(PayCode.createCode(code, msg), orderNo);
			}
		}
		catch (Exception e)
		{
			HLog.error(TAG, "pay failed %s", e);
			notifyPayResult(PayCode.createClientError("生成订单失败"), orderNo);
		}
	}
	
	/**
	 * PayTask.pay returns its result string synchronously, so it runs on a new thread and the
	 * result is posted to mHandler. A missing PayInfo or an empty sign fails at once, without
	 * starting the thread.
	 */
	private void aliPay(final Activity activity, final PayInfo payInfo, final String orderNo)
	{
		if (payInfo == null || UtilsFunction.empty(payInfo.sign))
		{
			HLog.error(TAG, "para error");
			notifyPayResult(PayCode.createClientError("生成订单失败"), orderNo);
			return;
		}

		Runnable payRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				PayTask alipay = new PayTask(activity);
				String result = alipay.pay(payInfo.sign, true);
				PayResult payResult = new PayResult(result, orderNo);
				
				Message msg = new Message();
				msg.what = SDK_ALI_PAY_FLAG;
				msg.obj = payResult;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	/**
	 * Message.what value marking an Alipay PayResult for mHandler.
	 */
	private static final int SDK_ALI_PAY_FLAG = 1;
	private static final int SDK_ALI_CHECK_FLAG = 2;

	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that constructs the
	 * singleton. getInstance must therefore first be called on a thread with a Looper, normally
	 * the main thread, or construction fails.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case SDK_ALI_PAY_FLAG:
				{
					PayResult payResult = (PayResult) msg.obj;
					payResult.getResult();
					/*
					 * resultStatus 为“9000”则代表支付成功
					 */
					String resultStatus = payResult.getResultStatus();
					if (TextUtils.equals(resultStatus, "9000"))
					{
						// 该状态码表示支付成功
						notifyPayResult(PayCode.createSuccCode(), payResult.getOrderNo());
					}
					else if(TextUtils.equals(resultStatus, "8000"))
					{
						// Status 8000 is reported as ERR_PAY_UNCONFIRM; every status other than
						// 9000 and 8000 is reported as ERR_PAY_FAIL.
						notifyPayResult(PayCode.createError(Code.ERR_PAY_UNCONFIRM, "等待支付结果确认中。"), payResult.getOrderNo());
					}
					else
					{
						// 该状态码表示支付失败
						notifyPayResult(PayCode.createError(Code.ERR_PAY_FAIL, "用户取消或者系统错误。"), payResult.getOrderNo());
					}
					break;
				}

			default:
				break;
			}
		};
	};
	
	/**
	 * Parses the BeeCloud pre-payment response into BcInfo and starts an asynchronous BC_ALI_APP
	 * payment whose result arrives in bcCallback. A non-positive billTotalFee, a null parse result
	 * or any exception reports a client error instead.
	 */
	public void onBcAliPay(final String response, Activity context, String orderNo)
	{
		try
		{
			HLog.info(TAG, "onBcAliPay getOrderInfo response %s", response);
			BcInfo info = Json.parseJsonObject(response, BcInfo.class);
			if(info!=null)
			{
				if(info.params.billTotalFee<=0)
				{
					notifyPayResult(PayCode.createClientError("金额非法"), orderNo);
					return;
				}
				BCPay.PayParams payParam = new BCPay.PayParams();
				payParam.channelType = BCReqParams.BCChannelTypes.BC_ALI_APP;
				payParam.billTitle = info.params.billTitle;
				payParam.billTotalFee = info.params.billTotalFee;
				payParam.billNum = info.params.billNum;
				
				BCPay.getInstance(context).reqPaymentAsync(payParam, bcCallback);
			}
			else
			{
				notifyPayResult(PayCode.createClientError("预生成订单失败"), orderNo);
			}
		}
		catch (Exception e)
		{
			HLog.error(TAG, "pay failed %s", e);
			notifyPayResult(PayCode.createClientError("生成订单失败"), orderNo);
		}
	}

	/**
	 * Runs once when PayMgr is loaded, so BeeCloud is configured before any BCPay request.
	 */
	static
	{
		// 初始化BeeCloud-Android
		BeeCloud.setAppIdAndSecret("YOUR_BEECLOUD_APP_ID", "YOUR_BEECLOUD_APP_SECRET");
	}

	/**
	 * Maps the BCPayResult.getResult() text to a PayCode. Cancel, failure, unknown and unexpected
	 * values are all reported as ERR_CLIENT with differing messages; the failure message joins the
	 * error code, message and detail with " # ".
	 */
	BCCallback bcCallback = new BCCallback()
	{
		@Override
		public void done(BCResult bcResult)
		{
			final BCPayResult bcPayResult = (BCPayResult) bcResult;

			String result = bcPayResult.getResult();

			if (result.equals("SUCCESS"))
			{
				notifyPayResult(PayCode.createSuccCode(), "");
			}
			else if (result.equals("CANCEL"))
			{
				notifyPayResult(PayCode.createClientError("取消支付"), orderNo);
			}
			else if (result.equals("FAIL"))
			{
				String eMsg = "支付失败, 原因: " + bcPayResult.getErrCode() + " # " + bcPayResult.getErrMsg() + " # " + bcPayResult.getDetailInfo();
				notifyPayResult(PayCode.createClientError(eMsg), orderNo);
			}
			else if (result.equals("UNKNOWN"))
			{
				notifyPayResult(PayCode.createClientError("订单状态未知"), orderNo);
			}
			else
			{
				notifyPayResult(PayCode.createClientError("invalid return"), orderNo);
			}
		}
	};
	
	/**
	 * A parsed response whose isSucc holds goes on to nowPay; otherwise its code and msg become a
	 * PayCode through createCode. Any exception during parsing or handling reports 生成订单失败.
	 */
	private void onPayNow(final String response, Activity context, String orderNo, ReceivePayResult payResultReceiver)
	{
		try
		{
			HLog.info(TAG, "onPayNow getOrderInfo response %s", response);
			PayNowInfo info = Json.parseJsonObject(response, PayNowInfo.class);
			if(info!=null && info.isSucc())
			{
				nowPay(context, info, orderNo, payResultReceiver);
			}
			else
			{
				HLog.error(TAG, "pay response error failed code %d, msg %s ", info.code, info.msg);
				notifyPayResult(PayCode.createCode(info.code, info.msg), orderNo);
			}
		}
		catch (Exception e)
		{
			HLog.error(TAG, "pay failed %s", e);
			notifyPayResult(PayCode.createClientError("生成订单失败"), orderNo);
		}
	}
	
	/**
	 * Appends mhtSignature and mhtSignType to the pre-sign string and passes the whole string to
	 * IpaynowPlugin, using activity as both the init context and the result activity. Example:
	 * pre-sign "a=1" with signature S and type T gives "a=1&mhtSignature=S&mhtSignType=T".
	 */
	private void nowPay(Activity activity, PayNowInfo info, String orderNo, final ReceivePayResult payResultReceiver)
	{
		if(info==null || info.params==null)
		{
			notifyPayResult(PayCode.createClientError("生成订单失败"), orderNo);
			return;
		}
		String preSignStr = info.getPreSignStr();

		String mhtSignature = info.params.mhtSignature;
		String mhtSignType = info.params.mhtSignType;
		String needcheckmsg = "mhtSignature=" + mhtSignature + "&" + "mhtSignType=" + mhtSignType;
		String signStr = preSignStr +"&"+ needcheckmsg;
		IpaynowPlugin.getInstance().init(activity).setCallResultActivity(activity).setCallResultReceiver(payResultReceiver).pay(signStr);
	}

	
	private void notifyPayResult(PayCode code, String orderno)
	{
		// 支付结果事件
		EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_PAY_INNER, code, orderno);
	}

	/**
	 * Fetches the channel list for the configured apk id; success and failure both end in
	 * onChannelInfos, which decides whether to open the payment screen.
	 */
	public void getChannelInfos(final boolean onlyUpdate, final Context context, final OrderInfo orderInfo, final String token)
	{
		Map<String, String> param = new HashMap<String, String>();
		param.put("apk_id", SdkConfig.getInstance().getApkId());

		SdkHttp.getInstance().performPostStringRequest(toVersion(PayUri.CHANNEL_URL), null, param, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				onChannelInfos(true, response, onlyUpdate, context, orderInfo, token);
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				HLog.error(TAG, "pay response error failed %s", error);
				onChannelInfos(false, null, onlyUpdate, context, orderInfo, token);
			}
		}, false, false);
	}
	
	/**
	 * A failed request or an unusable response leaves the cached list unchanged. If no non-empty
	 * list is cached afterwards, a new ChannelInfos holding only the default channel replaces it,
	 * so startPayActivity always receives a non-empty list. With onlyUpdate set, the method only
	 * refreshes the cache.
	 */
	private void onChannelInfos(boolean isSuccess, final String response, boolean onlyUpdate, Context context, OrderInfo orderInfo, String token)
	{
		if (isSuccess)
		{
			try
			{
				HLog.info(TAG, "onChannelInfos response %s", response);
				ChannelInfos info = Json.parseJsonObject(response, ChannelInfos.class);
				if (info != null && info.isSucc())
				{
					channelInfos = info;
				}
			}
			catch (Exception e)
			{
				HLog.error(TAG, "onChannelInfos failed %s", e);
			}
		}
		
		if(channelInfos==null || UtilsFunction.empty(channelInfos.list))
		{
			channelInfos = new ChannelInfos();
			channelInfos.addDefaultChannel();
		}
		
		if(!onlyUpdate)
		{
			startPayActivity(context, orderInfo, token, channelInfos);
		}
	}
	
	/**
	 * token must be non-null because its length is sent as token_len; OrderInfo travels as a
	 * Serializable and ChannelInfos as a Parcelable.
	 */
	private void startPayActivity(Context context, OrderInfo orderInfo, String token, ChannelInfos channelInfos)
	{
		Intent intent = new Intent(context, PayActivity.class);
		intent.putExtra("order_info", orderInfo);
		intent.putExtra("token", token);
		intent.putExtra("token_len", token.length());
		intent.putExtra("payment_channel_infos", channelInfos);
		context.startActivity(intent);
	}
	
	//--------------------------------------服务器通信------------------------
	private String toVersion(String url)
	{
		// Appends the app_version, platform and device_code query parameters to every backend URL,
		// keeping any query the URL already has.
		Uri uri = Uri.parse(url);
		Uri.Builder builder = uri.buildUpon();
		{
			builder.appendQueryParameter("app_version", "3.9");
		}
		builder.appendQueryParameter("platform", "2");

		// device_code
		{
			builder.appendQueryParameter("device_code", UtilsAndroid.getDeviceId());
		}
		return builder.toString();
	}
	
	/**
	 * The background refresh runs with onlyUpdate true, so it only updates the cache and never
	 * opens the screen a second time. Without a cached list, the screen opens only after the fetch
	 * completes, inside onChannelInfos.
	 */
	public void goToPayActivity(Context context, OrderInfo orderInfo, String token)
	{
		if (channelInfos != null && !UtilsFunction.empty(channelInfos.list))
		{
			//已经缓存过支付渠道, 直接进入支付页面, 然后再后台更新最新的配置即可. 
			getChannelInfos(true, context, orderInfo, token);
			startPayActivity(context, orderInfo, token, channelInfos);
		}
		else
		{
			getChannelInfos(false, context, orderInfo, token);
		}
	}
	
	/**
	 * Builds an id from a ten-digit MMddHHmmss timestamp followed by the decimal text of a random
	 * int, cut to 15 characters. Example: a random 987654321 keeps "98765", and a negative value
	 * keeps its minus sign and four digits. A short value such as 7 gives an 11-character id.
	 */
	public static String getOutTradeNo()
	{
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key += r.nextInt();
		key = key.substring(0, Math.min(15, key.length()));
		return key;
	}
}

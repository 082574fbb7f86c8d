// Stand-in for the BeeCloud SDK's cn.beecloud.BCPay (a billing service, not rebuilt; only what PayMgr
// calls). reqPaymentAsync answers on its own thread with a BCPayResult: FAIL when the bill lacks a
// channel, title, positive fee or bill number, otherwise CANCEL (the user cancelled). Only a test's
// own answerPaid(true) makes it answer SUCCESS. The last bill it was handed is kept in lastParams.
package cn.beecloud;

import android.content.Context;
import android.text.TextUtils;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;
import cn.beecloud.entity.BCReqParams;

public class BCPay
{
	private static BCPay instance;
	private static volatile boolean paid = false;
	public static volatile PayParams lastParams;

	public static void answerPaid(boolean answerPaid)
	{
		paid = answerPaid;
	}

	private Context context;

	public static synchronized BCPay getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new BCPay();
		}
		instance.context = context;
		return instance;
	}

	/**
	 * In this stub the answer comes from the bill fields alone, with no network call or payment
	 * app; the BeeCloud SDK sends the bill to its server and opens the channel's app.
	 */
	public void reqPaymentAsync(final PayParams params, final BCCallback callback)
	{
		lastParams = params;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				callback.done(answer(params));
			}
		}).start();
	}

	private static BCPayResult answer(PayParams params)
	{
		if (params == null || params.channelType == null || TextUtils.isEmpty(params.billTitle)
				|| params.billTotalFee == null || params.billTotalFee <= 0 || TextUtils.isEmpty(params.billNum))
		{
			return new BCPayResult("FAIL", 1, "PARAM_INVALID", "支付参数不合法");
		}
		if (paid)
		{
			return new BCPayResult("SUCCESS", 0, "OK", "");
		}
		return new BCPayResult("CANCEL", -1, "USER_CANCEL", "用户取消支付");
	}

	public static class PayParams
	{
		public BCReqParams.BCChannelTypes channelType;
		public String billTitle;
		public Integer billTotalFee;
		public String billNum;
	}
}

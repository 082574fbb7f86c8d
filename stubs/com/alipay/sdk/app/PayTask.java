// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (a billing service, not rebuilt; only what
// PayMgr calls). pay() answers in Alipay's result form, resultStatus={..};result={..};memo={..}:
// 4000 for an empty order, otherwise 6001 (the user cancelled). Only a test's own answerPaid(true)
// makes it answer 9000 (paid). The last order string it was handed is kept in lastOrder.
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

public class PayTask
{
	private static volatile boolean paid = false;
	public static volatile String lastOrder;

	public static void answerPaid(boolean answerPaid)
	{
		paid = answerPaid;
	}

	private final Activity activity;

	public PayTask(Activity activity)
	{
		this.activity = activity;
	}

	/**
	 * Returns at once, showing nothing and ignoring showLoading; the Alipay SDK's pay blocks while
	 * its payment flow runs.
	 */
	public synchronized String pay(String orderInfo, boolean showLoading)
	{
		lastOrder = orderInfo;
		if (TextUtils.isEmpty(orderInfo))
		{
			return "resultStatus={4000};result={};memo={订单参数错误}";
		}
		if (paid)
		{
			return "resultStatus={9000};result={" + orderInfo + "};memo={支付成功}";
		}
		return "resultStatus={6001};result={};memo={用户中途取消}";
	}
}

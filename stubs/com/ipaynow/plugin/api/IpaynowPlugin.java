// Stand-in for the IPayNow SDK's com.ipaynow.plugin.api.IpaynowPlugin (a billing service, not rebuilt;
// only what PayMgr calls). pay() answers the way the SDK does, as an activity result to the result
// activity: the extras respCode, errorCode and respMsg, with respCode "01" (failed) when the signed
// order lacks appId, mhtOrderNo, mhtOrderAmt or mhtSignature, otherwise "02" (the user cancelled).
// Only a test's own answerPaid(true) makes it answer "00" (paid). The last order string it was handed
// is kept in lastOrder.
package com.ipaynow.plugin.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

import java.lang.reflect.Method;

public class IpaynowPlugin
{
	private static final int REQUEST_CODE = 0x1a0;

	private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
	private static volatile boolean paid = false;
	public static volatile String lastOrder;

	public static void answerPaid(boolean answerPaid)
	{
		paid = answerPaid;
	}

	private Context context;
	private Activity resultActivity;
	private ReceivePayResult resultReceiver;

	public static IpaynowPlugin getInstance()
	{
		return INSTANCE;
	}

	public IpaynowPlugin init(Context context)
	{
		this.context = context;
		return this;
	}

	public IpaynowPlugin setCallResultActivity(Activity activity)
	{
		this.resultActivity = activity;
		return this;
	}

	public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver)
	{
		this.resultReceiver = receiver;
		return this;
	}

	/**
	 * This stub opens no pay screen and checks only that four fields are present and not "null",
	 * never the signature, while the IPayNow SDK runs its own pay screen; with no result activity
	 * set, no result is sent.
	 */
	public void pay(String order)
	{
		lastOrder = order;
		final Intent data = new Intent();
		String missing = missingField(order, "appId", "mhtOrderNo", "mhtOrderAmt", "mhtSignature");
		if (missing != null)
		{
			data.putExtra("respCode", "01");
			data.putExtra("errorCode", "PE001");
			data.putExtra("respMsg", "缺少参数 " + missing);
		}
		else if (paid)
		{
			data.putExtra("respCode", "00");
			data.putExtra("errorCode", "");
			data.putExtra("respMsg", "支付成功");
		}
		else
		{
			data.putExtra("respCode", "02");
			data.putExtra("errorCode", "PE002");
			data.putExtra("respMsg", "用户取消支付");
		}
		final Activity target = resultActivity;
		if (target == null)
		{
			return;
		}
		// As the SDK's own pay screen does when it closes: the result activity gets onActivityResult.
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(target, REQUEST_CODE, Activity.RESULT_OK, data);
				}
				catch (Exception e)
				{
					throw new RuntimeException(e);
				}
			}
		});
	}

	private static String missingField(String order, String... keys)
	{
		for (String key : keys)
		{
			boolean found = false;
			if (order != null)
			{
				for (String pair : order.split("&"))
				{
					if (pair.startsWith(key + "=") && pair.length() > key.length() + 1 && !pair.equals(key + "=null"))
					{
						found = true;
					}
				}
			}
			if (!found)
			{
				return key;
			}
		}
		return null;
	}
}

/*
 * Order details a caller supplies for one payment; it is Serializable so startPayActivity can put
 * it in an Intent, and PayMgr.pay copies each field into the request parameters.
 */
package com.alnora.sdk.pay;

import java.io.Serializable;

public class OrderInfo implements Serializable
{
	public String subject;

	public String body;

	/**
	 * Kept as a string and sent unchanged as total_amount.
	 */
	public String amount;

	/** 游戏订单号 **/
	public String orderNo;

	public String apkid;
	public String channel;
	public String notifyUrl;
	public String extraParam;
	
	public OrderInfo()
	{
	}
	
	public OrderInfo(String subject, String body, String amount, String orderNo, String apkid, String channel, String notifyUrl, String extraParam)
	{
		super();
		this.subject = subject;
		this.body = body;
		this.amount = amount;
		this.orderNo = orderNo;
		this.apkid = apkid;
		this.channel = channel;
		this.notifyUrl = notifyUrl;
		this.extraParam = extraParam;
	}
}

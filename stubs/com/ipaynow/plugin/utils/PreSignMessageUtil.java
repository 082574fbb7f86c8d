// Stand-in for the IPayNow SDK's com.ipaynow.plugin.utils.PreSignMessageUtil (a billing service, not
// rebuilt; only what PayNowInfo uses): the order fields joined as key=value pairs, in key order, with
// empty values left out; the caller appends the signature.
package com.ipaynow.plugin.utils;

import java.util.Map;
import java.util.TreeMap;

public class PreSignMessageUtil
{
	public String appId;
	public String mhtOrderNo;
	public String mhtOrderName;
	public String mhtOrderType;
	public String mhtCurrencyType;
	public String mhtOrderAmt;
	public String mhtOrderDetail;
	public String mhtOrderStartTime;
	public String notifyUrl;
	public String mhtCharset;
	public String payChannelType;

	public String generatePreSignMessage()
	{
		Map<String, String> fields = new TreeMap<String, String>();
		fields.put("appId", appId);
		fields.put("mhtOrderNo", mhtOrderNo);
		fields.put("mhtOrderName", mhtOrderName);
		fields.put("mhtOrderType", mhtOrderType);
		fields.put("mhtCurrencyType", mhtCurrencyType);
		fields.put("mhtOrderAmt", mhtOrderAmt);
		fields.put("mhtOrderDetail", mhtOrderDetail);
		fields.put("mhtOrderStartTime", mhtOrderStartTime);
		fields.put("notifyUrl", notifyUrl);
		fields.put("mhtCharset", mhtCharset);
		fields.put("payChannelType", payChannelType);

		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet())
		{
			if (e.getValue() != null && e.getValue().length() > 0)
			{
				if (sb.length() > 0)
				{
					sb.append('&');
				}
				sb.append(e.getKey()).append('=').append(e.getValue());
			}
		}
		return sb.toString();
	}
}

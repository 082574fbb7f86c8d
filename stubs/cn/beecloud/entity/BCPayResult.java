// Stand-in for the BeeCloud SDK's cn.beecloud.entity.BCPayResult (only what PayMgr reads): the result
// BCPay hands to the callback, "SUCCESS", "CANCEL", "FAIL" or "UNKNOWN".
package cn.beecloud.entity;

import cn.beecloud.async.BCResult;

public class BCPayResult implements BCResult
{
	private final String result;
	private final Integer errCode;
	private final String errMsg;
	private final String detailInfo;

	public BCPayResult(String result, Integer errCode, String errMsg, String detailInfo)
	{
		this.result = result;
		this.errCode = errCode;
		this.errMsg = errMsg;
		this.detailInfo = detailInfo;
	}

	public String getResult()
	{
		return result;
	}

	public Integer getErrCode()
	{
		return errCode;
	}

	public String getErrMsg()
	{
		return errMsg;
	}

	public String getDetailInfo()
	{
		return detailInfo;
	}
}

/*
 * Pairs a result Code with a user-facing message for payment outcomes. Both constructors are
 * private, so instances come only from the static factories. createCode turns a numeric code from
 * a server response into the matching Code, and isSucc and isCancle test for OK and
 * ERR_USER_CANCLE.
 */
package com.alnora.sdk.pay;

import com.alnora.sdk.Code;

public class PayCode
{
	private Code code;
	private String message;

	private PayCode(Code code)
	{
		this.code = code;
	}

	private PayCode(Code code, String message)
	{
		this.message = message;
		this.code = code;
	}

	public Code getCode()
	{
		return code;
	}

	public String getMessage()
	{
		return message;
	}

	public boolean isSucc()
	{
		return code == Code.OK;
	}

	public boolean isCancle()
	{
		return code == Code.ERR_USER_CANCLE;
	}

	public static PayCode createClientError(String message)
	{
		return new PayCode(Code.ERR_CLIENT, message);
	}

	public static PayCode createServerError(String message)
	{
		return new PayCode(Code.ERR_SERVER, message);
	}

	public static PayCode createError(Code code, String message)
	{
		return new PayCode(code, message);
	}

	public static PayCode createSuccCode()
	{
		return new PayCode(Code.OK, "支付成功");
	}

	/**
	 * Only ERR_DEFINE, ERR_100 and ERR_USER_CANCLE keep the given message; the other known codes
	 * get fixed text, and any unmatched number becomes ERR_UNKNOWN. Example: a code equal to
	 * ERR_PAY_FAIL.Value() with message "x" yields ERR_PAY_FAIL with 支付失败, dropping "x".
	 */
	public static PayCode createCode(int code, String message)
	{
		if (code == Code.ERR_DEFINE.Value())
		{
			return createError(Code.ERR_DEFINE, message);
		}
		else if (code == Code.ERR_CLIENT.Value())
		{
			return createError(Code.ERR_CLIENT, "客户端错误");
		}
		else if (code == Code.ERR_SERVER.Value())
		{
			return createError(Code.ERR_SERVER, "注册服务器错误");
		}
		else if (code == Code.ERR_PAY_UNCONFIRM.Value())
		{
			return createError(Code.ERR_PAY_UNCONFIRM, "支付结果确认中");
		}
		else if (code == Code.ERR_PAY_FAIL.Value())
		{
			return createError(Code.ERR_PAY_FAIL, "支付失败");
		}
		else if (code == Code.ERR_100.Value())
		{
			return createError(Code.ERR_100, message);
		}
		else if (code == Code.ERR_USER_CANCLE.Value())
		{
			return createError(Code.ERR_USER_CANCLE, message);
		}
		else
		{
			return createError(Code.ERR_UNKNOWN, "未知错误");
		}
	}
}

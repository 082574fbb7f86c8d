/*
 * Reads only the sign key; optString gives an empty string when the key is absent, rather than
 * throwing.
 */
package com.alnora.sdk.pay;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed Alipay order string from the alipay sign reply, handed to PayTask.pay as it is.
 */
public class PayInfo
{
    public String sign;

    public PayInfo(JSONObject jsonObject) throws JSONException {
        sign = jsonObject.optString("sign");
    }
}

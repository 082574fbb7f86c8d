/*
 * Splits Alipay's raw result into its three values with one regular expression, and keeps the
 * caller's order number beside them.
 */
package com.alnora.sdk.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Alipay's PayTask.pay result, "resultStatus={..};memo={..};result={..}" in any order.
 * resultStatus 9000 is paid, 8000 is waiting for confirmation, anything else failed or cancelled.
 */
public class PayResult
{
    // A value ends at the "}" that closes the string or comes before the next ";key={".
    private static final Pattern PART = Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

    private String resultStatus;
    private String result;
    private String memo;
    private String orderNo;

    public PayResult(String rawResult, String orderNo) {
        this.orderNo = orderNo;
        if (rawResult == null) {
            return;
        }
        Matcher m = PART.matcher(rawResult);
        // Each find takes the next key={value} part. Unknown keys are ignored, and a repeated key
        // keeps its last value. For resultStatus={9000};memo={};result={a;b} the values are 9000,
        // an empty memo and a;b, because the inner ; is not followed by key={. A null raw result
        // leaves all three fields null.
        while (m.find()) {
            if (m.group(1).equals("resultStatus")) {
                resultStatus = m.group(2);
            } else if (m.group(1).equals("result")) {
                result = m.group(2);
            } else if (m.group(1).equals("memo")) {
                memo = m.group(2);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    public String getOrderNo() {
        return orderNo;
    }
}

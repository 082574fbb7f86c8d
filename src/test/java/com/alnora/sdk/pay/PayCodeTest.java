/*
 * Checks PayCode.createCode for each server code it maps, reading the code, the message and the
 * cancel flag.
 */
package com.alnora.sdk.pay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PayCodeTest {

    /** Server codes map to a PayCode; some keep the server's message, the rest get a fixed one; 200 is no success. */
    @Test
    public void serverCodesMapToPayCodes() {
        // 104, 100 and 303 keep the message passed in, 303 also sets the cancel flag, and 200 maps
        // to ERR_UNKNOWN.
        String[][] cases = {{"104", "ERR_DEFINE msg"}, {"301", "ERR_CLIENT 客户端错误"}, {"302", "ERR_SERVER 注册服务器错误"},
                {"401", "ERR_PAY_UNCONFIRM 支付结果确认中"}, {"402", "ERR_PAY_FAIL 支付失败"}, {"100", "ERR_100 msg"},
                {"303", "ERR_USER_CANCLE msg true"}, {"200", "ERR_UNKNOWN 未知错误"}};
        for (String[] c : cases) {
            PayCode code = PayCode.createCode(Integer.parseInt(c[0]), "msg");
            assertEquals(c[0], c[1], code.getCode() + " " + code.getMessage() + (code.isCancle() ? " true" : ""));
        }
    }
}

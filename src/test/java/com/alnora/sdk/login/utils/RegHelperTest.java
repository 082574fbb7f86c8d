/*
 * Tests RegHelper's phone checks for binding and for asking for a verification code. Both methods
 * answer only through events: EVENT_BIND adds a "code message" line and EVENT_VCODE adds an "ok
 * message" line to heard. Numbers outside the local range fail before any request; numbers that
 * pass are then judged by the server.
 */
package com.alnora.sdk.login.utils;

import static org.junit.Assert.assertEquals;

import com.alnora.sdk.LoggedIn;
import com.alnora.sdk.SdkEvent;
import com.alnora.sdk.SdkHarness;
import com.alnora.sdk.framework.base.notification.CallbackHandler;
import com.alnora.sdk.framework.base.notification.EventNotifyCenter;
import com.alnora.sdk.login.BindCode;

import example.Device;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class RegHelperTest extends SdkHarness {
    /**
     * Filled from event callbacks in the order answers arrive.
     */
    private final List<String> heard = new ArrayList<>();
    private RegHelper reg;

    @Before
    public void takeHelper() {
        reg = RegHelper.getInstance();   // the one the harness renewed for this test
    }

    @Before
    public void listen() {
        EventNotifyCenter.add(SdkEvent.class, new CallbackHandler() {
            @EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_BIND)
            public void onBind(BindCode code, String account) {
                heard.add(code.getCode() + " " + code.getMessage());
            }

            @EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_VCODE)
            public void onVcode(boolean ok, String msg) {
                heard.add(ok + " " + msg);
            }
        });
    }

    /** To bind, a phone must lie in (10000000000, 20000000000); to get a code, only above the lower bound. */
    @Test
    public void phoneRangesForBindAndCode() throws Exception {
        // Both bounds are excluded and "abc" is not a number, so each of the first three calls
        // fails with ERR_DEFINE.
        reg.bindAccount("10000000000", "1234");
        reg.bindAccount("20000000000", "1234");
        reg.bindAccount("abc", "1234");
        // 1380013800 has 10 digits and falls below the lower bound. The 20-digit value fails the
        // same way even though it lies above that bound.
        reg.getAccountVcode("1380013800");
        reg.getAccountVcode("99999999999999999999");
        // These five answers come without a login.
        Device.waitFor(() -> heard.size() == 5, 5000);
        String number = register("abc12345");
        LoggedIn.as(number, "abc12345");
        // 23800138000 passes the local check, so the answer comes from the server: false, bad
        // phone format.
        reg.getAccountVcode("23800138000");
        Device.waitFor(() -> heard.size() == 6, 10000);
        // A phone number that passes the bind range, with the verification code "bad", which the
        // server refuses as wrong.
        reg.bindAccount("136" + number, "bad");
        Device.waitFor(() -> heard.size() == 7, 10000);
        String wrong = "ERR_DEFINE 您输入的手机号有误";
        assertEquals(String.join(", ", wrong, wrong, wrong, "false 您输入的手机号有误", "false 您输入的手机号有误",
                "false 手机号码格式不正确", "ERR_DEFINE 验证码错误"), String.join(", ", heard));
    }
}

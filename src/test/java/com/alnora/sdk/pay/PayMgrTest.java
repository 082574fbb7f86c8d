/*
 * Tests PayMgr.pay from a logged-in game activity. The billing SDK stubs PayTask and BCPay answer
 * paid or unpaid according to static flags, and an EVENT_PAY_INNER handler records each result as
 * "code message orderNo". pay clears that record, pays one order and returns the first answer.
 * Server signing runs before the billing SDK is called, so a refused sign is reported without
 * reaching the SDK.
 */
package com.alnora.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.alnora.sdk.LoggedIn;
import com.alnora.sdk.SdkEvent;
import com.alnora.sdk.SdkHarness;
import com.alnora.sdk.framework.base.notification.CallbackHandler;
import com.alnora.sdk.framework.base.notification.EventNotifyCenter;
import com.alnora.sdk.login.Session;

import cn.beecloud.BCPay;

import example.Device;
import example.GameActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class PayMgrTest extends SdkHarness {
    private final List<String> heard = new ArrayList<>();
    private Activity game;

    @Before
    public void loggedInGame() throws Exception {
        // Login comes first because pay reads the session token.
        LoggedIn.as(register("abc12345"), "abc12345");
        game = device.open(Robolectric.buildActivity(GameActivity.class));
        EventNotifyCenter.add(SdkEvent.class, new CallbackHandler() {
            @EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_PAY_INNER)
            public void onPay(PayCode code, String orderNo) {
                heard.add(code.getCode() + " " + code.getMessage() + " " + orderNo);
            }
        });
    }

    @After
    public void unpaid() {
        // The stubs keep their answer in static state, so each test is reset to unpaid.
        PayTask.answerPaid(false);
        BCPay.answerPaid(false);
    }

    /** Each billing SDK's answer becomes its PayCode: Alipay by resultStatus, BeeCloud by its result word. */
    @Test
    public void billingAnswersMapToPayCodes() {
        // Unpaid Alipay reports a pay failure with the user-cancel-or-system-error message.
        assertEquals("ERR_PAY_FAIL 用户取消或者系统错误。 a-1", pay(PayMgr.SDK_PAYMENT_CHANNEK_ALIPAY, "a-1", "6"));
        PayTask.answerPaid(true);
        assertEquals("OK 支付成功 a-2", pay(PayMgr.SDK_PAYMENT_CHANNEK_ALIPAY, "a-2", "6"));
        assertEquals("ERR_CLIENT 取消支付 bc-1", pay(PayMgr.SDK_PAYMENT_CHANNEK_BC_ALIPAY, "bc-1", "0.01"));
        // "0.01" reaches BeeCloud as a total fee of 1, so the amount is sent in the smallest
        // currency unit.
        assertEquals(1, BCPay.lastParams.billTotalFee.intValue());
        BCPay.answerPaid(true);
        // Only the start of this answer is checked.
        assertTrue(pay(PayMgr.SDK_PAYMENT_CHANNEK_BC_ALIPAY, "bc-2", "6").startsWith("OK 支付成功"));
    }

    /** The server's refusal to sign reaches the pay screen with the server's message, for Alipay and IPayNow alike. */
    @Test
    public void refusedSignCarriesServerMessage() {
        // Amount "0" and the non-number "abc" are refused at signing, and the server's message
        // comes through unchanged.
        assertEquals("ERR_DEFINE 金额非法 a-3", pay(PayMgr.SDK_PAYMENT_CHANNEK_ALIPAY, "a-3", "0"));
        assertEquals("ERR_DEFINE 金额非法 pn-1", pay(PayMgr.SDK_PAYMENT_CHANNEK_PAYNOW_WECHAT, "pn-1", "abc"));
    }

    private String pay(String channel, String orderNo, String amount) {
        heard.clear();
        OrderInfo order = new OrderInfo("60钻石", "60钻石礼包", amount, orderNo, "1001", channel, "http://game.example/n", null);
        String token = Session.sharedSession().getToken();
        // The session token and its length are passed as the third and fourth arguments.
        PayMgr.getInstance().pay(game, order, token, token.length(), null);
        Device.waitFor(() -> !heard.isEmpty(), 10000);
        // Returns "no answer" when nothing arrives within 10 s, so a failed assertion shows that
        // case plainly.
        return heard.isEmpty() ? "no answer" : heard.get(0);
    }
}

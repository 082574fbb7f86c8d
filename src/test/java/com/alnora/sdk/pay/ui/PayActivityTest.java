/*
 * Tests the whole pay flow from plugin.pay to the answer the host receives in plugin.told. Each
 * test logs in and opens the pay screen through openPay, which leaves the channel list showing.
 * The test then picks a channel by its title, and the server records the channel each order was
 * signed for. IpaynowPlugin and PayTask are stubs; their answers and the order string sent set
 * what the host is told.
 */
package com.alnora.sdk.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.alnora.sdk.LoggedIn;
import com.alnora.sdk.SdkHarness;
import com.ipaynow.plugin.api.IpaynowPlugin;
import com.zenvoza.usdk.api.PayParams;

import example.Device;
import example.GameActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The host's pay, the channel chosen on the pay screen, the server's signing, the billing SDK's answer. */
public class PayActivityTest extends SdkHarness {

    @After
    public void unpaid() {
        // IpaynowPlugin keeps its answer in static state, so each test is reset to unpaid.
        IpaynowPlugin.answerPaid(false);
    }

    @Test
    public void chosenChannelSignedAndFailureReachesHost() throws Exception {
        Activity pay = openPay("b-order-1");
        choose(pay, "支付宝快捷支付");
        Device.click(pay, "tv_pay");
        Device.waitFor(() -> !plugin.told.isEmpty(), 10000);
        assertEquals("[notifyPayFailed 用户取消或者系统错误。]", plugin.told.toString());
        assertFalse("stays open for another try", pay.isFinishing());
        // Alipay quick pay is recorded on the server with an empty channel code.
        assertEquals("", server.orderChannel("b-order-1"));
        // The order string sent to Alipay carries the order number and the subject.
        assertTrue(PayTask.lastOrder, PayTask.lastOrder.contains("out_trade_no=\"b-order-1\"&subject=\"60钻石\""));
    }

    @Test
    public void paidOrderReachesHostAsSuccess() throws Exception {
        IpaynowPlugin.answerPaid(true);
        Activity pay = openPay("b-order-2");
        choose(pay, "微信支付");
        Device.click(pay, "tv_pay");
        Device.waitFor(() -> !plugin.told.isEmpty(), 10000);
        assertEquals("[notifyPaySuccess]", plugin.told.toString());
        // WeChat pay is recorded with channel code 13 and succeeds through the paid IpaynowPlugin
        // stub.
        assertEquals("13", server.orderChannel("b-order-2"));
        assertTrue(pay.isFinishing());
    }

    /** A channel in state 2 cannot be chosen; cancel tells the host and closes. */
    @Test
    public void closedChannelRefusedAndCancelReachesHost() throws Exception {
        Activity pay = openPay("b-order-3");
        choose(pay, "微信（威富通）");
        assertEquals("请选择其他支付方式", ShadowToast.getTextOfLatestToast());
        // The refused channel leaves the current choice, Alipay, in place.
        assertEquals("支付宝", Device.text(pay, "tv_pay_way"));
        Device.click(pay, "cancel");
        Device.waitFor(() -> !plugin.told.isEmpty(), 5000);
        assertEquals("[notifyPayFailed 用户取消支付]", plugin.told.toString());
        assertTrue(pay.isFinishing());
    }

    /** 返回 on the channel list goes back to the order; on the order it tells the host, as cancel does. */
    @Test
    public void backFromOrderViewReachesHost() throws Exception {
        Activity pay = openPay("b-order-5");
        // The first back closes the channel list that openPay opened and shows the order view
        // ly_view1.
        Device.click(pay, "back");
        assertTrue(shown(pay, "ly_view1"));
        assertFalse(pay.isFinishing());
        Device.click(pay, "back");
        Device.waitFor(() -> !plugin.told.isEmpty(), 5000);
        assertEquals("[notifyPayFailed 用户取消支付]", plugin.told.toString());
        assertTrue(pay.isFinishing());
    }

    /** A channel's answer that carries no result code reaches the host as a failure. */
    @Test
    public void answerWithoutResultCodeReachesHostAsFailure() throws Exception {
        Activity pay = openPay("b-order-6");
        ((PayActivity) pay).onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("respMsg", "网络中断"));
        // The result intent above carries respMsg but no result code, so the host is told the
        // fixed failure message rather than that text, and the screen stays open.
        Device.waitFor(() -> !plugin.told.isEmpty(), 5000);
        assertEquals("[notifyPayFailed 支付失败]", plugin.told.toString());
        assertFalse(pay.isFinishing());
    }

    @Test
    public void loggedOutPayAsksToLogIn() throws Exception {
        // No login here, so plugin.pay only shows a message and starts no screen.
        plugin.pay(device.open(Robolectric.buildActivity(GameActivity.class)), order("b-order-4"));
        Device.idle(300);
        assertEquals("[showMsg 请先登录]", plugin.told.toString());
        assertFalse(Device.screenStarted());
    }

    private Activity openPay(String orderNo) throws Exception {
        LoggedIn.as(register("abc12345"), "abc12345");
        // Calls the host's pay with a JSON order for 6.00, then waits up to 10 s for the pay
        // screen to be started.
        plugin.pay(device.open(Robolectric.buildActivity(GameActivity.class)), order(orderNo));
        Device.waitFor(Device::screenStarted, 10000);
        Activity pay = device.openStarted();
        // Opens the channel list, so every test starts there.
        Device.click(pay, "ly_pay_way");
        return pay;
    }

    private static PayParams order(String orderNo) {
        return new PayParams("{\"subject\":\"60钻石\",\"body\":\"60钻石礼包\",\"amount\":\"6.00\",\"orderNo\":\""
                + orderNo + "\",\"notifyUrl\":\"http://game.example/pay/notify\"}");
    }

    private static void choose(Activity pay, String title) {
        ListView list = pay.findViewById(Device.id(pay, "channellist"));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds each row fresh from the adapter and reads its tv_name; clicking the row that
            // matches the title selects that channel.
            TextView name = list.getAdapter().getView(i, null, list).findViewById(Device.id(pay, "tv_name"));
            if (name.getText().toString().equals(title)) {
                name.performClick();
                Device.idle(100);
                return;
            }
        }
        // No row had that title.
        throw new AssertionError("no channel " + title);
    }
}

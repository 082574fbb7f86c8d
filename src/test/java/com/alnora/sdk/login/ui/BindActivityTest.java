/*
 * Runs BindActivity through the UI against the test server. The first test logs in a new account,
 * follows the bind tip, requests and confirms an SMS code, and submits it. It then checks that the
 * phone became the latest account and the plugin heard of the login. The second opens the screen
 * with no session and checks the refusal.
 */
package com.alnora.sdk.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.alnora.sdk.SdkHarness;
import com.alnora.sdk.login.AccountMgr;
import com.alnora.sdk.login.Session;

import example.Device;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class BindActivityTest extends SdkHarness {

    /** The bind tip after a first login, SMS code with countdown, bind; the login then completes. */
    @Test
    public void bindPhoneOfferedAfterFirstLogin() throws Exception {
        String number = register("abc12345");
        // The phone is derived from the fresh account number, so each run binds an unused phone.
        String phone = "138" + number;
        Activity login = openLogin();
        Device.setText(login, "uin_edit_text", number);
        Device.setText(login, "blackberry_edit_text", "abc12345");
        Device.click(login, "tv_login");
        // After a first login the login screen shows the ll_bind tip instead of finishing; tapping
        // tv_bind starts BindActivity, which openStarted brings up.
        View tip = login.findViewById(Device.id(login, "ll_bind"));
        Device.waitFor(() -> tip.getVisibility() == View.VISIBLE, 10000);
        Device.click(login, "tv_bind");
        Activity bind = device.openStarted();

        Device.setText(bind, "uin_edit_text", phone);
        // A sent code disables btn_vcode while the countdown runs, which is what the wait looks
        // for.
        Device.click(bind, "btn_vcode");
        View sendAgain = bind.findViewById(Device.id(bind, "btn_vcode"));
        Device.waitFor(() -> !sendAgain.isEnabled(), 10000);
        assertFalse("countdown runs after the code was sent", sendAgain.isEnabled());
        // A dialog confirms the send; only after its positive button is the code row rly_vcode
        // visible.
        AlertDialog sent = ShadowAlertDialog.getLatestAlertDialog();
        sent.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle(100);
        assertEquals(View.VISIBLE, bind.findViewById(Device.id(bind, "rly_vcode")).getVisibility());

        // The code is read back from the test server's SMS record for that phone.
        Device.setText(bind, "tv_vcode", server.lastSmsCode(phone));
        Device.click(bind, "rly_submit");
        // Binding finishes BindActivity; closing it returns to the login screen, which then
        // completes the login and tells the plugin.
        Device.waitFor(bind::isFinishing, 10000);
        device.closeFinished();
        Device.waitFor(() -> plugin.told.stream().anyMatch(t -> t.startsWith("notifyLoginSuccess")), 10000);

        // The latest account switches to the phone, but the user's number stays the registered
        // one.
        assertEquals("the phone is now the account", phone, Session.sharedSession().getLatestAccount());
        assertEquals(Long.parseLong(number), AccountMgr.getInstance().getLoginUserInfo().number);
        assertTrue(plugin.told.toString(), plugin.told.contains("notifyLoginSuccess " + plugin.currentUser));
        assertTrue(login.isFinishing());
    }

    /** With no session, asking for the SMS code is refused and no countdown starts. */
    @Test
    public void smsCodeWithoutSessionIsRefused() throws Exception {
        // Opened directly, with nobody logged in.
        Activity bind = device.open(Robolectric.buildActivity(BindActivity.class));
        Device.setText(bind, "uin_edit_text", "13800138000");
        Device.click(bind, "btn_vcode");
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);

        // This toast's comma is full-width; the change-password screen's comparison uses a plain
        // comma, and each must match exactly.
        assertEquals("会话失效，请重新登录", ShadowToast.getTextOfLatestToast());
        // The button stays enabled, so no countdown was started.
        assertTrue(bind.findViewById(Device.id(bind, "btn_vcode")).isEnabled());
    }
}

/*
 * Quick-registers from the login screen when the server demands a captcha. The first submit brings
 * up the captcha row, and the second submits the code read from the server. The test then checks
 * that the new account is logged in, the plugin is told, and the user ids line up.
 */
package com.alnora.sdk.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.alnora.sdk.LoggedIn;
import com.alnora.sdk.SdkHarness;
import com.alnora.sdk.UtilsAndroid;
import com.alnora.sdk.login.AccountMgr;
import com.alnora.sdk.login.LoginUserInfo;
import com.alnora.sdk.login.Session;

import example.Device;

import org.junit.Test;

public class QuickRegisterActivityTest extends SdkHarness {

    /** Quick register from the login screen, through the captcha the server asks for; the new account is logged in. */
    @Test
    public void quickRegisterWithCaptchaLogsTheNewAccountIn() throws Exception {
        // This device has had its free registration, so the server asks for a captcha.
        LoggedIn.post(server, "/account/register/2.0", "device_code", UtilsAndroid.getDeviceId(), "password", "x");
        // The extra registration uses the same device id the SDK sends, so the server treats this
        // device as already registered.
        Activity login = openLogin();
        Device.click(login, "tv_quickregister");
        Activity register = device.openStarted();

        // Only a password is entered; the server picks the account number.
        Device.setText(register, "uin_edit_text", "abc12345");
        // The first submit is answered with a captcha request, so rly_patcha shows and the image
        // loads.
        Device.click(register, "rly_submit");
        ImageView captcha = register.findViewById(Device.id(register, "iv_patcha"));
        Device.waitFor(() -> captcha.getDrawable() != null, 10000);
        assertEquals(View.VISIBLE, register.findViewById(Device.id(register, "rly_patcha")).getVisibility());

        // The captcha code is read from the test server.
        Device.setText(register, "tv_patcha", server.lastCaptchaCode());
        Device.click(register, "rly_submit");
        Device.waitFor(register::isFinishing, 10000);
        device.closeFinished();
        Device.waitFor(() -> plugin.told.stream().anyMatch(t -> t.startsWith("notifyLoginSuccess")), 10000);

        assertTrue(plugin.told.toString(), plugin.told.contains("notifyLoginSuccess " + plugin.currentUser));
        LoginUserInfo user = AccountMgr.getInstance().getLoginUserInfo();
        // The plugin's user id is "usdk_" followed by the uid, and the latest account is the new
        // number as a string.
        assertEquals("usdk_" + user.uid, plugin.currentUser.userId);
        assertEquals(String.valueOf(user.number), Session.sharedSession().getLatestAccount());
        assertTrue(login.isFinishing());
    }
}

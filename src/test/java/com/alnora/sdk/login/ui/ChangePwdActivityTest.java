/*
 * Runs ChangePwdActivity against the test server. The success case logs in, opens the screen from
 * the welcome view and enters the current password and the new one twice. It then proves the
 * change on the server by logging in with the new hash, and in storage by reading the saved
 * account. The other case checks the refusal without a session.
 */
package com.alnora.sdk.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alnora.sdk.AccountStorage;
import com.alnora.sdk.LoggedIn;
import com.alnora.sdk.SdkHarness;
import com.alnora.sdk.framework.base.utils.UtilsMD5;

import example.Device;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ChangePwdActivityTest extends SdkHarness {

    /** From the welcome screen, current and new password; the server and the saved account take the new one. */
    @Test
    public void changePasswordFromWelcomeScreen() throws Exception {
        String number = register("old12345");
        LoggedIn.as(number, "old12345");
        // Being logged in, the login screen shows its welcome view, whose tv_welcome_pwd starts
        // the change screen.
        Device.click(openLogin(), "tv_welcome_pwd");
        Activity screen = device.openStarted();

        // The three fields are the current password, the new one and its repeat.
        Device.setText(screen, "uin_edit_text", "old12345");
        Device.setText(screen, "uin_edit_text2", "new12345");
        Device.setText(screen, "uin_edit_text3", "new12345");
        Device.click(screen, "rly_submit");
        Device.waitFor(screen::isFinishing, 10000);

        assertTrue("screen closes on success", screen.isFinishing());
        String md5 = UtilsMD5.getMD5String("new12345");
        // Status 1 on a direct login with the MD5 of the new password shows the server took it.
        assertEquals(1, LoggedIn.post(server, "/account/login/2.0", "account", number, "password", md5)
                .get("status").getAsInt());
        // The first saved account now stores the new hash, so a later auto-fill sends the right
        // password.
        assertEquals(md5, AccountStorage.shareInstance().loadAccount().get(0).pwd);
    }

    /** With no session the screen says so and stays open. */
    @Test
    public void changePasswordWithoutSessionIsRefused() throws Exception {
        // Opened directly, with no login, so the submit has no session to use.
        Activity screen = device.open(Robolectric.buildActivity(ChangePwdActivity.class));
        Device.setText(screen, "uin_edit_text", "old12345");
        Device.setText(screen, "uin_edit_text2", "new12345");
        Device.setText(screen, "uin_edit_text3", "new12345");
        Device.click(screen, "rly_submit");
        Device.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);

        assertEquals("会话失效,请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}

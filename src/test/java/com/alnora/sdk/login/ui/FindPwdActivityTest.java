/*
 * Walks the four-page password reset: account and captcha, the masked bound phone, the SMS code,
 * and the new password twice. The ViewPager's current item shows which step is active. Each step's
 * submit button lives in its own child fragment, hence the submit helper. The reset is proved by a
 * server login with the new hash.
 */
package com.alnora.sdk.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.alnora.sdk.LoggedIn;
import com.alnora.sdk.SdkHarness;
import com.alnora.sdk.framework.base.utils.UtilsMD5;

import example.Device;

import org.junit.Test;

public class FindPwdActivityTest extends SdkHarness {

    /** From the login screen, account + captcha, the bound phone, the SMS code, a new password. */
    @Test
    public void fourStepsResetThePassword() throws Exception {
        String number = register("old12345");
        String phone = "139" + number;
        // A bound phone is needed, because the second step shows it and sends the SMS there.
        LoggedIn.bindOnServer(server, number, "old12345", phone);
        Device.click(openLogin(), "tv_forgot_password");
        Activity screen = device.openStarted();
        ViewPager pager = screen.findViewById(Device.id(screen, "pager"));

        ImageView captcha = screen.findViewById(Device.id(screen, "iv_patcha"));
        // The server creates the captcha code when the image is requested, so the code is read
        // only after the image has arrived.
        Device.waitFor(() -> captcha.getDrawable() != null, 10000);
        Device.setText(screen, "ed_mail", number);
        Device.setText(screen, "tv_patcha", server.lastCaptchaCode());
        submit(screen, FindPwdFirstStepFragment.class);
        Device.waitFor(() -> pager.getCurrentItem() == 1, 10000);

        // Masked as the first three digits, four stars, then the digits from index 7 on.
        assertEquals("139****" + phone.substring(7), Device.text(screen, "tv_phone"));
        Device.click(screen, "rly_phone");
        // rly_phone asks for the SMS; the disabled btn_vcode shows the countdown started.
        Device.waitFor(() -> !screen.findViewById(Device.id(screen, "btn_vcode")).isEnabled(), 10000);
        assertFalse("countdown runs after the code was sent", screen.findViewById(Device.id(screen, "btn_vcode")).isEnabled());
        Device.setText(screen, "ed_vcode", server.lastSmsCode(phone));
        // The pager must be at index 1 after the first step and at index 3 after this step's
        // submit.
        submit(screen, FindPwdThirdStepFragment.class);
        Device.waitFor(() -> pager.getCurrentItem() == 3, 10000);

        Device.setText(screen, "ed_passwd", "new12345");
        Device.setText(screen, "ed_passwd2", "new12345");
        submit(screen, FindPwdForthStepFragment.class);
        Device.waitFor(screen::isFinishing, 10000);

        assertTrue("screen closes after the reset", screen.isFinishing());
        assertEquals(1, LoggedIn.post(server, "/account/login/2.0", "account", number,
                "password", UtilsMD5.getMD5String("new12345")).get("status").getAsInt());
    }

    /** Taps the submit button of one step's page (each page has its own). */
    private static void submit(Activity screen, Class<?> step) {
        // The first fragment of the activity hosts the steps as child fragments; every child of
        // the given class gets its rly_submit clicked, and the idle lets the click's posted work
        // run.
        Fragment outer = ((FragmentActivity) screen).getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : outer.getChildFragmentManager().getFragments()) {
            if (step.isInstance(f)) {
                f.getView().findViewById(Device.id(screen, "rly_submit")).performClick();
                Device.idle(100);
            }
        }
    }
}

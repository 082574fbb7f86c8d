/*
 * Runs the login fragment against the test server through its failure paths. It covers the captcha
 * that appears after repeated wrong passwords, a password typed over a saved account, a token the
 * server has dropped, and a session kept only in the app's files. It also covers a connection to a
 * closed port. The submit helper counts toasts before clicking, so each answer is read from a new
 * toast, never from one left by an earlier step. The sw_login and sw_patcha switchers' displayed
 * child tells which view is showing.
 */
package com.alnora.sdk.login.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.alnora.sdk.AccountStorage;
import com.alnora.sdk.SdkHarness;
import com.alnora.sdk.framework.base.utils.UtilsMD5;
import com.alnora.sdk.login.AccountMgr;
import com.alnora.sdk.login.Session;

import example.Device;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The login screen's answers to the server's refusals, an expired session and a dead network. */
public class LoginFragmentTest extends SdkHarness {

    /** Clicks login (or the captcha's submit) and waits for the toast the answer brings. */
    private static String submit(Activity screen, String button) {
        // Counting first means an older toast with the same text cannot end the wait early.
        int toasts = ShadowToast.shownToastCount();
        Device.click(screen, button);
        Device.waitFor(() -> ShadowToast.shownToastCount() > toasts, 10000);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void captchaAskedAfterWrongPasswordsAndRenewedWhenWrong() throws Exception {
        String account = register("good01");
        Activity login = openLogin();
        Device.setText(login, "uin_edit_text", account);
        Device.setText(login, "blackberry_edit_text", "bad");
        // Each of three wrong passwords gives the same toast, and the captcha switcher stays on
        // child 0.
        for (int i = 0; i < 3; i++) {
            assertEquals("账号或密码错误", submit(login, "tv_login"));
            assertEquals(0, child(login, "sw_patcha"));
        }
        // no captcha sent at all: 107
        LoginFragment fragment = (LoginFragment) ((FragmentActivity) login).getSupportFragmentManager().getFragments().get(0);
        int toasts = ShadowToast.shownToastCount();
        // Called directly with a null captcha, which the form would not send once it asks for one;
        // the screen then switches to the captcha child and loads an image.
        fragment.login(account, "good01", null);
        Device.waitFor(() -> ShadowToast.shownToastCount() > toasts, 10000);
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        assertEquals(1, child(login, "sw_patcha"));
        ImageView image = (ImageView) login.findViewById(Device.id(login, "iv_patcha"));
        // The first image is kept so the next wait can tell when it has been replaced.
        Device.waitFor(() -> image.getDrawable() != null, 5000);
        Drawable first = image.getDrawable();
        assertNotNull(first);
        // a wrong captcha: 106, the field is cleared and a new captcha shown
        Device.setText(login, "blackberry_edit_text", "good01");
        Device.setText(login, "tv_patcha", "x");
        assertEquals("请输入正确的验证码", submit(login, "tv_submit_patch"));
        assertEquals("", Device.text(login, "tv_patcha"));
        Device.waitFor(() -> image.getDrawable() != first, 5000);
        assertNotSame(first, image.getDrawable());
        // Still logged out, and the login button is enabled again.
        assertFalse(AccountMgr.getInstance().isLogin());
        assertTrue(login.findViewById(Device.id(login, "tv_login")).isEnabled());
    }

    @Test
    public void passwordTypedOverASavedAccountsPlaceholderIsTheOneSent() throws Exception {
        String account = register("new001");
        // The saved account holds the old password's hash; the login screen fills in the account
        // from it.
        AccountStorage.shareInstance().saveAccount(account, UtilsMD5.getMD5String("old001"), "g");
        Activity login = openLogin();
        Device.waitFor(() -> account.equals(Device.text(login, "uin_edit_text")), 5000);
        // Only the password typed here is current, so the login succeeds only if it replaces the
        // saved hash.
        Device.setText(login, "blackberry_edit_text", "new001");
        Device.click(login, "tv_login");
        Device.waitFor(() -> AccountMgr.getInstance().isLogin(), 10000);
        assertTrue(AccountMgr.getInstance().isLogin());
    }

    @Test
    public void expiredTokenOnAutoLoginShowsLoginForm() throws Exception {
        String account = register("old001");
        // Logs in straight through AccountMgr, without a screen, to get a session and token.
        AccountMgr.getInstance().login(account, UtilsMD5.getMD5String("old001"), null, "", 0L);
        Device.waitFor(() -> AccountMgr.getInstance().isLogin(), 10000);
        String token = Session.sharedSession().getToken();
        // the server forgets the token (as after a logout elsewhere)
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/account/logout/2.0").openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(("token=" + token).getBytes("UTF-8"));
        assertEquals(200, http.getResponseCode());

        // With a local session the welcome view (child 0) shows; its login answers expired,
        // switches to the form (child 1), clears the stored session data and tells the plugin
        // nothing.
        Activity login = openLogin();
        assertEquals(0, child(login, "sw_login"));
        assertEquals("登录状态已过期，请重新登录", submit(login, "tv_welcome_login"));
        assertEquals(1, child(login, "sw_login"));
        assertFalse(login.isFinishing());
        assertFalse(AccountMgr.getInstance().isLogin());
        assertNull(AccountStorage.shareInstance().loadSessionData());
        assertTrue(plugin.told.isEmpty());
    }

    @Test
    public void sessionRecordOnStorageAloneBringsWelcomeBack() throws Exception {
        String account = register("sd0001");
        AccountMgr.getInstance().login(account, UtilsMD5.getMD5String("sd0001"), null, "", 0L);
        Device.waitFor(() -> AccountMgr.getInstance().isLogin(), 10000);
        // the preferences are gone; the session record in the app's files is not
        app.getSharedPreferences("account-pref", Context.MODE_PRIVATE).edit().clear().commit();
        assertFalse(AccountMgr.getInstance().isLogin());

        Activity login = openLogin();
        assertEquals(0, child(login, "sw_login"));
        assertTrue(Device.text(login, "tv_welcome_word").contains(account));
        // The welcome login completes from that record, reaches the plugin and closes the screen.
        Device.click(login, "tv_welcome_login");
        Device.waitFor(() -> plugin.currentUser != null, 10000);
        assertTrue(login.isFinishing());
        assertEquals(account, Session.sharedSession().getLatestAccount());
    }

    @Test
    public void networkFailureToastsAndKeepsForm() throws Exception {
        String account = register("net001");
        Activity login = openLogin();
        Device.setText(login, "uin_edit_text", account);
        Device.setText(login, "blackberry_edit_text", "net001");
        // The server property is saved to be restored later.
        String base = System.getProperty("alnora.server");
        // Port 0 picks a free port, and the socket closes at the end of the try, so the URL points
        // at a port with nothing listening.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("alnora.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            // The failed connection is reported with the timeout text.
            assertEquals("请求超时", submit(login, "tv_login"));
        } finally {
            // Restored in finally, so later tests reach the server even if the assertion fails.
            System.setProperty("alnora.server", base);
        }
        // The form stays as it was: no captcha, button enabled, screen open, nobody logged in.
        assertEquals(1, child(login, "sw_login"));
        assertEquals(0, child(login, "sw_patcha"));
        assertTrue(login.findViewById(Device.id(login, "tv_login")).isEnabled());
        assertFalse(login.isFinishing());
        assertFalse(AccountMgr.getInstance().isLogin());
    }
}

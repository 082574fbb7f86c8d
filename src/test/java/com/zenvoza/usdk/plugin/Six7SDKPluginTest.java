/*
 * Robolectric tests that drive the SDK plug-in the way a host game and a player would, against the
 * local backend the harness starts as server. Each test creates accounts through the harness, taps
 * views by their id names through Device, and waits with Device.waitFor on a timeout in
 * milliseconds, because login, captcha and server replies all arrive asynchronously. Results are
 * read from three places: plugin.told (the plug-in's record of what it reported to the host), the
 * SDK's Session and AccountStorage singletons, and the server's read-only counters. The logIn,
 * floatMenuShown and lastTold helpers are shared by several tests.
 */
package com.zenvoza.usdk.plugin;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alnora.sdk.AccountStorage;
import com.alnora.sdk.SdkConfig;
import com.alnora.sdk.SdkEvent;
import com.alnora.sdk.SdkHarness;
import com.alnora.sdk.framework.AppConfig;
import com.alnora.sdk.framework.BaseDbManager;
import com.alnora.sdk.framework.base.notification.EventNotifyCenter;
import com.alnora.sdk.framework.base.utils.UtilsMD5;
import com.alnora.sdk.login.AccountMgr;
import com.alnora.sdk.login.Session;
import com.alnora.sdk.login.ui.floatview.HlxFloatView;
import com.alnora.sdk.pay.PayCode;
import com.zenvoza.usdk.api.GameInfo;

import example.Device;
import example.GameActivity;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** One test per host-facing feature: the host's calls, the player's taps on the screens, what the host hears. */
public class Six7SDKPluginTest extends SdkHarness {
    /**
     * One fixed role, passed to onSubmitGameInfo and exit; every field is given as a string.
     */
    private final GameInfo role = new GameInfo("10001", "勇者", "12", "1", "一区");

    /**
     * A password login ends on the ll_bind panel titled 温馨提示, which has to be closed with
     * tv_close. Only after that does the helper wait for plugin.currentUser. It then asserts that
     * the login activity is finishing and has the device close it.
     */
    private void logIn(String account, String password) throws Exception {
        Activity login = openLogin();
        Device.setText(login, "uin_edit_text", account);
        Device.setText(login, "blackberry_edit_text", password);
        Device.click(login, "tv_login");
        Device.waitFor(() -> shown(login, "ll_bind"), 10000);
        assertEquals("温馨提示", Device.text(login, "tv_title"));
        Device.click(login, "tv_close");
        Device.waitFor(() -> plugin.currentUser != null, 10000);
        assertTrue(login.isFinishing());
        device.closeFinished();
    }

    /**
     * Reads the views attached to the game's window manager through its Robolectric shadow. An
     * HlxFloatView that is attached but not VISIBLE counts as not shown.
     */
    private boolean floatMenuShown() {
        ShadowWindowManagerImpl wm = Shadow.extract(game.getWindowManager());
        return wm.getViews().stream().anyMatch(v -> v instanceof HlxFloatView && v.getVisibility() == View.VISIBLE);
    }

    /**
     * Returns "" when nothing has been told yet, so a later startsWith or equals fails its
     * assertion instead of throwing.
     */
    private String lastTold() {
        return plugin.told.isEmpty() ? "" : plugin.told.get(plugin.told.size() - 1);
    }

    @Test
    public void initSetsConfigDatabaseDaemonAndHandlers() throws Exception {
        assertEquals("1001", SdkConfig.getInstance().getApkId());
        assertEquals("example.GameActivity", SdkConfig.getInstance().getActivityName());
        assertSame(app, AppConfig.getInstance().getAppContext());
        assertEquals("Six7 SDK", AppConfig.getInstance().getAppName());
        // Takes a read-write connection before the file check, so the database file is looked for
        // only after a connection has been opened.
        BaseDbManager.getDataContext().getConnectionSource().getReadWriteConnection("usage");
        assertTrue(app.getDatabasePath("Hlx_1001.db").exists());
        // the usage daemon binds the log service when the game's activity shows
        device.open(Robolectric.buildActivity(GameActivity.class));
        assertFalse(shadowOf(app).getBoundServiceConnections().isEmpty());
        // the plug-in's handlers hear the SDK's events
        EventNotifyCenter.notifyEvent(SdkEvent.class, SdkEvent.EVENT_PAY, PayCode.createClientError("余额不足"), "no1");
        assertEquals("notifyPayFailed 余额不足", lastTold());
    }

    @Test
    public void loginWithPasswordTellsHostAndShowsFloatMenu() throws Exception {
        String account = register("secret1");
        logIn(account, "secret1");
        assertTrue(plugin.told.toString(), lastTold().startsWith("notifyLoginSuccess"));
        assertEquals(account, Session.sharedSession().getLatestAccount());
        // The float menu appears after the login callback, so the test idles 200 ms before looking
        // for it.
        Device.idle(200);
        assertTrue(floatMenuShown());
    }

    @Test
    public void welcomeBackEntersByToken() throws Exception {
        String account = register("secret2");
        logIn(account, "secret2");
        // The token from the first login is kept, to show that the welcome-back entry gets a
        // different one.
        String oldToken = Session.sharedSession().getToken();
        Activity login = openLogin();
        // Child 0 of sw_login is the welcome page for a known latest account; the next line checks
        // that its greeting names that account.
        assertEquals(0, child(login, "sw_login"));
        assertTrue(Device.text(login, "tv_welcome_word").contains(account));
        // tv_welcome_pwd only starts ChangePwdActivity, checked as the next started activity; the
        // test stays on the login screen to tap tv_welcome_login.
        Device.click(login, "tv_welcome_pwd");
        assertEquals("com.alnora.sdk.login.ui.ChangePwdActivity",
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Device.click(login, "tv_welcome_login");
        Device.waitFor(login::isFinishing, 10000);
        // Two notifyLoginSuccess entries are expected: one from logIn and one from the token
        // entry.
        Device.waitFor(() -> plugin.told.stream().filter(t -> t.startsWith("notifyLoginSuccess")).count() == 2, 10000);
        assertNotEquals(oldToken, Session.sharedSession().getToken());
        assertTrue(plugin.told.toString(), lastTold().startsWith("notifyLoginSuccess"));
        // The user token the host sees ends with the session's new token.
        assertTrue(plugin.currentUser.token.endsWith(Session.sharedSession().getToken()));
    }

    @Test
    public void savedAccountsPickOneAndDeleteOne() throws Exception {
        String first = register("pass01");
        String second = register("pass02");
        // The accounts are saved second first, then first; the field must then show first, and
        // sw_login shows child 1, the saved-account page.
        AccountStorage.shareInstance().saveAccount(second, UtilsMD5.getMD5String("pass02"), "Six7 SDK");
        AccountStorage.shareInstance().saveAccount(first, UtilsMD5.getMD5String("pass01"), "Six7 SDK");
        Activity login = openLogin();
        Device.waitFor(() -> Device.text(login, "uin_edit_text").equals(first), 5000);
        assertEquals(1, child(login, "sw_login"));

        Device.click(login, "ic_arrow");
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        ListView list = (ListView) pop.getContentView().findViewById(Device.id(login, "menulist"));
        assertEquals(2, list.getAdapter().getCount());
        // delete the first one, after the confirm dialog
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(Device.id(login, "ic_del")).performClick();
        Device.idle(100);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().contains(first));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle(100);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, AccountStorage.shareInstance().loadAccount().size());
        // away to 忘记密码 and back: the list is read again, and the deleted account stays gone
        pop.dismiss();
        Device.click(login, "tv_forgot_password");
        device.openStarted().finish();
        device.closeFinished();
        Device.idle(500);
        Device.click(login, "ic_arrow");
        pop = shadowOf(app).getLatestPopupWindow();
        list = (ListView) pop.getContentView().findViewById(Device.id(login, "menulist"));
        assertEquals(1, list.getAdapter().getCount());
        // pick the other one: its saved password logs in
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(second, Device.text(login, "uin_edit_text"));
        assertFalse(pop.isShowing());
        Device.click(login, "tv_login");
        Device.waitFor(() -> shown(login, "ll_bind"), 10000);
        assertEquals(second, Session.sharedSession().getLatestAccount());
    }

    @Test
    public void loginCaptchaShownRefreshedAndAccepted() throws Exception {
        String account = register("right1");
        Activity login = openLogin();
        Device.setText(login, "uin_edit_text", account);
        // Tries at most four wrong passwords and stops once sw_patcha switches to child 1. Each
        // round waits until one more toast has been shown than before it, so the server has
        // answered before the next try.
        for (int i = 0; i < 4 && child(login, "sw_patcha") == 0; i++) {
            Device.setText(login, "blackberry_edit_text", "wrong" + i);
            Device.click(login, "tv_login");
            int n = i;
            Device.waitFor(() -> ShadowToast.shownToastCount() > n, 10000);
        }
        assertEquals(1, child(login, "sw_patcha"));
        ImageView image = (ImageView) login.findViewById(Device.id(login, "iv_patcha"));
        Device.waitFor(() -> image.getDrawable() != null, 5000);
        // The first drawable is kept so the test can check that tapping iv_patcha loads a new
        // image object.
        Drawable shown = image.getDrawable();
        assertNotNull(shown);
        Device.click(login, "iv_patcha");
        Device.waitFor(() -> image.getDrawable() != shown, 5000);
        assertNotSame(shown, image.getDrawable());
        Device.setText(login, "blackberry_edit_text", "right1");
        // The code is taken from server.lastCaptchaCode because a test cannot read the digits
        // drawn in the image.
        Device.setText(login, "tv_patcha", server.lastCaptchaCode());
        Device.click(login, "tv_submit_patch");
        Device.waitFor(() -> shown(login, "ll_bind"), 10000);
        assertEquals(account, Session.sharedSession().getLatestAccount());
    }

    @Test
    public void submitRoleDataReachesServer() throws Exception {
        logIn(register("role01"), "role01");
        // The role count is read first, and the check is relative to it: exactly one new record
        // per submission.
        int before = server.roleCount();
        plugin.onSubmitGameInfo(role);
        Device.waitFor(() -> server.roleCount() > before, 10000);
        assertEquals(before + 1, server.roleCount());
    }

    @Test
    public void exitAsksFirstAndConfirmCallsListener() throws Exception {
        game = (GameActivity) device.open(Robolectric.buildActivity(GameActivity.class));
        AtomicInteger exits = new AtomicInteger();
        plugin.exit(game, role, () -> exits.incrementAndGet());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否确定退出游戏？", shadowOf(dialog).getTitle().toString());
        // The negative button only dismisses the dialog; the listener count stays 0. A second exit
        // call opens a fresh dialog, and its positive button calls the listener once.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Device.idle(50);
        assertFalse(dialog.isShowing());
        assertEquals(0, exits.get());
        plugin.exit(game, role, () -> exits.incrementAndGet());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle(50);
        assertEquals(1, exits.get());
    }

    @Test
    public void logoutClearsUserAndFloatMenu() throws Exception {
        logIn(register("bye001"), "bye001");
        Device.idle(200);
        assertTrue(floatMenuShown());
        plugin.logout(game);
        Device.waitFor(() -> plugin.currentUser == null, 5000);
        assertNull(plugin.currentUser);
        assertFalse(floatMenuShown());
        // Logout must tell the host exactly "sendEvent 23 null", clear currentUser, remove the
        // float menu and leave AccountMgr logged out.
        assertTrue(plugin.told.toString(), plugin.told.contains("sendEvent 23 null"));
        assertFalse(AccountMgr.getInstance().isLogin());
    }
}

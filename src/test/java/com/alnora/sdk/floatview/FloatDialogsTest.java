/*
 * Drives the floating menu's dialogs end to end on top of FloatMenuHarness. Each test logs in
 * inside the game, taps a menu item through fromMenu, then polls the dialog's views while the test
 * server's replies arrive. List rows are read by calling the adapter's getView, rebuilt on every
 * poll so they reflect the adapter's current data. find and text look views up by resource name
 * through HResources.
 */
package com.alnora.sdk.floatview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnora.sdk.LoggedIn;
import com.alnora.sdk.framework.base.HResources;
import com.alnora.sdk.login.ui.BindActivity;
import com.alnora.sdk.login.ui.ChangePwdActivity;
import com.alnora.sdk.login.ui.FindPwdActivity;
import com.alnora.sdk.login.ui.floatview.FloatMenuHarness;
import com.alnora.sdk.login.ui.floatview.HlxFloatView;

import example.Device;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FloatDialogsTest extends FloatMenuHarness {

    @Test
    public void giftsClaimACodeThenListAndCopyIt() throws Exception {
        loginInGame();
        Dialog gifts = fromMenu("iv_gift");
        ListView list = find(gifts, "list_view");
        // The gift list fills asynchronously, so the test waits for the server's three gifts
        // before reading a row.
        Device.waitFor(() -> list.getAdapter().getCount() == 3, 5000);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("新手礼包", text(first, "tv_title"));
        // Claiming turns the first row's button to 已领取 and disables it, so a gift can be claimed
        // only once.
        find(first, "tv_receive").performClick();
        Device.waitFor(() -> "已领取".equals(text(list.getAdapter().getView(0, null, list), "tv_receive")), 5000);
        assertFalse("claimed once", find(list.getAdapter().getView(0, null, list), "tv_receive").isEnabled());

        // The codes tab lists only the code just claimed, and each row's remain text carries the
        // code after 礼包号: XS.
        find(gifts, "rb_gift_code").performClick();
        Device.waitFor(() -> text(list.getAdapter().getView(0, null, list), "tv_remain").startsWith("礼包号: XS"), 5000);
        View code = list.getAdapter().getView(0, null, list);
        assertEquals("my codes", 1, list.getAdapter().getCount());
        // On a code row the same button copies the code; the clipboard holds it without the 礼包号
        // prefix.
        find(code, "tv_receive").performClick();
        ClipboardManager clip = (ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text(code, "tv_remain"), "礼包号: " + clip.getPrimaryClip().getItemAt(0).getText());
    }

    @Test
    public void myCodesThatCannotBeFetchedSayTheNetworkFailed() throws Exception {
        loginInGame();
        Dialog gifts = fromMenu("iv_gift");
        ListView list = find(gifts, "list_view");
        Device.waitFor(() -> list.getAdapter().getCount() == 3, 5000);
        // Opening and closing a socket leaves a loopback port with nothing listening, so pointing
        // the SDK there makes the next request fail to connect.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        System.setProperty("alnora.server", "http://" + closed.getInetAddress().getHostAddress() + ":" + closed.getLocalPort());
        // The toast count is taken first, so the wait detects a new toast rather than an earlier
        // one.
        int toasts = ShadowToast.shownToastCount();
        try {
            find(gifts, "rb_gift_code").performClick();
            Device.waitFor(() -> ShadowToast.shownToastCount() > toasts, 5000);
        } finally {
            // Restored in finally, so a timeout here cannot leave later tests pointed at the dead
            // port.
            System.setProperty("alnora.server", server.baseUrl());
        }
        assertEquals(app.getString(HResources.string("six7_network_error")), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userDialogShowsTheAccountAndOpensPasswordAndBindScreens() throws Exception {
        // A freshly registered number account has no phone, which is why find password below only
        // shows a toast.
        String account = register("secret1");
        loginInGame(account, "secret1");
        Dialog user = fromMenu("iv_profile");
        assertEquals("账号: " + account, text(user.getWindow().getDecorView(), "tv_name"));
        assertStarts(user, "tv_change_password", ChangePwdActivity.class);
        assertStarts(user, "tv_bind", BindActivity.class);
        find(user, "tv_find_password").performClick();
        assertEquals("a number account cannot find its password", "绑定手机后才能找回密码", ShadowToast.getTextOfLatestToast());
        // No activity starts for find password; the toast takes its place.
        assertFalse(Device.screenStarted());
    }

    @Test
    public void userDialogOfAPhoneAccountFindsThePassword() throws Exception {
        String number = register("secret1");
        // Binding on the server first lets the phone itself log in, so bind shows as done and find
        // password opens its screen.
        LoggedIn.bindOnServer(server, number, "secret1", "13800138021");
        loginInGame("13800138021", "secret1");
        Dialog user = fromMenu("iv_profile");
        TextView bind = find(user, "tv_bind");
        assertEquals("已绑定", bind.getText().toString());
        assertFalse(bind.isEnabled());
        assertStarts(user, "tv_find_password", FindPwdActivity.class);
    }

    @Test
    public void customerServiceShowsTheServersContacts() throws Exception {
        loginInGame();
        Dialog customer = fromMenu("iv_customer_service");
        // The contacts come from the server, so the test waits for the text before comparing it
        // exactly, newlines included.
        Device.waitFor(() -> text(customer.getWindow().getDecorView(), "tv_contact").startsWith("客服QQ"), 5000);
        assertEquals("客服QQ：800012345\n客服电话：400-000-0000\n服务时间：每天 9:00-22:00",
                text(customer.getWindow().getDecorView(), "tv_contact"));
        // Confirm dismisses the dialog.
        find(customer, "tv_confirm").performClick();
        assertFalse(customer.isShowing());
    }

    @Test
    public void noticesLoadTheNextPageAtTheEndAndShowOne() throws Exception {
        loginInGame();
        Dialog notices = fromMenu("iv_notice");
        ListView list = find(notices, "list_view");
        // A page holds 20 notices; selecting the last row makes the list fetch the next page,
        // which adds the remaining 3.
        Device.waitFor(() -> list.getAdapter().getCount() == 20, 5000);
        assertEquals("first page", 20, list.getAdapter().getCount());
        list.setSelection(19);
        later(100);
        Device.waitFor(() -> list.getAdapter().getCount() == 23, 5000);
        assertEquals("second page appended", 23, list.getAdapter().getCount());

        // Tapping the title of row 22, the last appended notice, opens its text in the same dialog
        // under the title 第1期更新公告.
        find(list.getAdapter().getView(22, null, list), "tv_title").performClick();
        assertEquals("第1期更新公告", text(notices.getWindow().getDecorView(), "tv_notice_title"));
        assertTrue(find(notices, "tv_notice_text").isShown());
    }

    /** Taps that item of the floating menu and answers the dialog it opened. */
    private Dialog fromMenu(String item) {
        openMenu(window(HlxFloatView.class)).getContentView()
                .findViewById(HResources.id(item)).performClick();
        // Idles 100 ms so the dialog is showing before ShadowDialog is asked for the latest one;
        // the assertion names the item if none opened.
        Device.idle(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(item, dialog != null && dialog.isShowing());
        return dialog;
    }

    private void assertStarts(Dialog dialog, String button, Class<?> screen) {
        find(dialog, button).performClick();
        // getNextStartedActivity takes the start off the application's queue, so each call checks
        // exactly one start.
        assertEquals(screen.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(Dialog dialog, String id) {
        // Searches the dialog's whole decor view; the unchecked cast lets the caller assign to any
        // View type, and a wrong type fails with ClassCastException at the assignment.
        return (T) dialog.getWindow().getDecorView().findViewById(HResources.id(id));
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, String id) {
        return (T) view.findViewById(HResources.id(id));
    }

    private static String text(View view, String id) {
        // The view must be a TextView, and a name with no view makes this throw.
        return ((TextView) find(view, id)).getText().toString();
    }
}

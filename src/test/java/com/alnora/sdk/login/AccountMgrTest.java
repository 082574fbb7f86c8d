/*
 * Drives AccountMgr against the harness's test server and watches the SdkEvent group for the
 * verify and profile results. The Before method registers a handler that turns each event into a
 * short string in heard. Requests run asynchronously, so each test waits until heard reaches the
 * expected size and then compares the whole list, which also fixes the order of events.
 */
package com.alnora.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alnora.sdk.LoggedIn;
import com.alnora.sdk.SdkEvent;
import com.alnora.sdk.SdkHarness;
import com.alnora.sdk.framework.base.utils.UtilsMD5;
import com.alnora.sdk.framework.base.notification.CallbackHandler;
import com.alnora.sdk.framework.base.notification.EventNotifyCenter;

import example.Device;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class AccountMgrTest extends SdkHarness {
    private final List<String> heard = new ArrayList<>();
    private ProfileInfo profile;

    @Before
    public void listen() {
        EventNotifyCenter.add(SdkEvent.class, new CallbackHandler() {
            @EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_VERIFY)
            public void onVerify(boolean ok, String msg) {
                heard.add("1040 " + ok + " " + msg);
            }

            @EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_PROFILE)
            public void onProfile(boolean ok, ProfileInfo info, boolean jumpToLogin) {
                // profile holds the last info delivered; a refusal delivers null, which the last
                // profile assertion relies on.
                profile = info;
                heard.add("1042 " + ok + " " + jumpToLogin);
            }
        });
    }

    /** The logged-in token checks out on the server; without a session the check fails at once. */
    @Test
    public void verifyReportsTheTokenCheck() throws Exception {
        // Before any login there is no session, so verify answers false at once with the
        // session-expired message.
        AccountMgr.getInstance().verify();
        Device.waitFor(() -> !heard.isEmpty(), 5000);
        // register creates an account on the test server with that password and returns its
        // number; LoggedIn.as then logs it in.
        String number = register("abc12345");
        LoggedIn.as(number, "abc12345");
        AccountMgr.getInstance().verify();
        Device.waitFor(() -> heard.size() == 2, 10000);
        assertEquals("[1040 false 会话失效,请重新登录, 1040 true " + number + " 检验成功]", heard.toString());
    }

    /** A login handler hears the new session's token, on the first login too. */
    @Test
    public void loginHandlerHearsTheNewToken() throws Exception {
        String number = register("abc12345");
        List<String> tokens = new ArrayList<>();
        // The password is sent as the MD5 of the plain text; the callback records the token and
        // the length it is given.
        AccountMgr.getInstance().login(number, UtilsMD5.getMD5String("abc12345"),
                (token, len) -> tokens.add(token + " " + len), "", 0L);
        Device.waitFor(() -> AccountMgr.getInstance().isLogin(), 10000);
        String token = Session.sharedSession().getToken();
        // Exactly one call, carrying the same token that Session now stores.
        assertEquals(List.of(token + " " + token.length()), tokens);
    }

    /** The profile of the token's own uid carries the bound phone; a wrong token asks for a new login. */
    @Test
    public void profileAnswersPhoneOrAsksToLogIn() throws Exception {
        String number = register("abc12345");
        // The phone is bound on the server before login, so the profile carries it.
        LoggedIn.bindOnServer(server, number, "abc12345", "137" + number);
        LoggedIn.as(number, "abc12345");
        AccountMgr.HlxToken token = AccountMgr.getInstance().getToken();
        AccountMgr.getInstance().profile(token.key, token.uid);
        Device.waitFor(() -> !heard.isEmpty(), 10000);
        assertEquals("137" + number, profile.phone);
        // A uid that is not the token's own: the answer is failure with jumpToLogin true and a
        // null profile.
        AccountMgr.getInstance().profile(token.key, token.uid + 1);
        Device.waitFor(() -> heard.size() == 2, 10000);
        assertNull(profile);
        assertEquals("[1042 true false, 1042 false true]", heard.toString());
    }
}

/*
 * Tests UserCenter's user-detail lookup through the SDK event bus. An EVENT_USER_DETAIL handler
 * records each answer as a "1031" line and an EVENT_MY_USER_DETAIL handler records each as a
 * "1032" line. getUserInfo returns what it has cached at once and announces fetched details
 * through these events. The lookups cover another user, the logged-in user and an unknown uid.
 */
package com.alnora.sdk.login.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.alnora.sdk.LoggedIn;
import com.alnora.sdk.SdkEvent;
import com.alnora.sdk.SdkHarness;
import com.alnora.sdk.framework.base.notification.CallbackHandler;
import com.alnora.sdk.framework.base.notification.EventNotifyCenter;
import com.alnora.sdk.framework.base.utils.UtilsMD5;
import com.alnora.sdk.login.AccountMgr;

import example.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class UserCenterTest extends SdkHarness {

    /** Another user's detail comes as 1031 and is cached, the logged-in user's as 1032, an unknown uid fails. */
    @Test
    public void userDetailIsFetchedCachedAndAnnounced() throws Exception {
        List<String> heard = new ArrayList<>();
        List<UserDetailInfo> details = new ArrayList<>();
        EventNotifyCenter.add(SdkEvent.class, new CallbackHandler() {
            @EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_USER_DETAIL)
            public void onUser(boolean ok, long uid, UserDetailInfo info) {
                heard.add("1031 " + ok + " " + uid);
                details.add(info);
            }

            @EventNotifyCenter.MessageHandler(message = SdkEvent.EVENT_MY_USER_DETAIL)
            public void onMine(boolean ok, UserDetailInfo info) {
                heard.add("1032 " + ok + " " + (info == null ? null : info.userID));
            }
        });
        String other = register("abc12345");
        // Logs the other account in by a raw request with the password MD5-hashed, which yields
        // its uid without making it the session user.
        long otherUid = LoggedIn.post(server, "/account/login/2.0", "account", other,
                "password", UtilsMD5.getMD5String("abc12345")).getAsJsonObject("user").get("uid").getAsLong();
        // A second fresh account becomes the logged-in user, so otherUid is someone else.
        LoggedIn.as(register("abc12345"), "abc12345");
        long myUid = AccountMgr.getInstance().getLoginUserInfo().uid;

        // Nothing is cached yet, so the call returns null and starts a fetch.
        assertNull(UserCenter.get().getUserInfo(otherUid));
        Device.waitFor(() -> heard.size() == 1, 10000);
        assertEquals("玩家" + other, details.get(0).nick);
        // The cache returns the same object that the event delivered.
        assertSame("cached", details.get(0), UserCenter.get().getUserInfo(otherUid));
        UserCenter.get().getUserInfo(myUid);
        // uid 1 belongs to no registered account, so it is announced as a failed 1031.
        UserCenter.get().getUserInfo(1L);
        Device.waitFor(() -> heard.size() == 3, 10000);
        // The two answers may come in either order; sorted strings give a fixed list.
        Collections.sort(heard);
        assertEquals("[1031 false 1, 1031 true " + otherUid + ", 1032 true " + myUid + "]", heard.toString());
    }
}

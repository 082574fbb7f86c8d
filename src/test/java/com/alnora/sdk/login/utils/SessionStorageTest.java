/*
 * Tests SessionStorage's saved-account list, per-account user records and tokens through the
 * shared preferences that SdkPref writes. It also covers how Session and AccountStorage read and
 * clear that data. Some tests write raw malformed values under the storage keys to check that
 * loading skips or drops them.
 */
package com.alnora.sdk.login.utils;

import static org.junit.Assert.*;

import com.alnora.sdk.AccountStorage;
import com.alnora.sdk.AccountStorage.AccountItem;
import com.alnora.sdk.SdkHarness;
import com.alnora.sdk.SdkPref;
import com.alnora.sdk.login.LoginUserInfo;
import com.alnora.sdk.login.Session;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The account list, tokens and user records kept in shared preferences. */
public class SessionStorageTest extends SdkHarness {
    private SessionStorage storage;

    @Before
    public void loadStorage() {
        storage = SessionStorage.shareInstance();   // the one the harness renewed for this test
    }

    private List<String> saved() {
        // Each saved account as "account/pwd/game", in stored order.
        List<String> rows = new ArrayList<>();
        for (AccountItem item : storage.loadAccount()) {
            rows.add(item.account + "/" + item.pwd + "/" + item.game);
        }
        return rows;
    }

    @Test
    public void accountListSaveReplaceRemove() {
        storage.saveAccount("60180001", "p1", "g");
        storage.saveAccount("60180002", "p2", "g");
        // Saving 60180001 again replaces its password and moves it to the front; the entry for
        // 60180003, saved with an empty password, is never stored.
        storage.saveAccount("60180001", "p3", "g");
        storage.saveAccount("60180003", "", "g");
        assertEquals(List.of("60180001/p3/g", "60180002/p2/g"), saved());

        storage.replacePwd("60180002", "p5");
        storage.saveAccount("13800000000", "p0", "g");
        // The 60180002 row takes the new name and keeps p5, and the earlier 13800000000 row with
        // p0 is dropped, so no account appears twice.
        storage.replaceAccount("13800000000", "60180002");
        assertEquals(List.of("13800000000/p5/g", "60180001/p3/g"), saved());

        storage.removeAccount("60180001");
        assertEquals(List.of("13800000000/p5/g"), saved());
    }

    @Test
    public void badAccountListsLoadEmptyOrSkipped() {
        // Unparseable JSON under the list key loads as empty, and the next save replaces it.
        SdkPref.getInstance().putString("saved_acounts", "{not json");
        assertTrue(storage.loadAccount().isEmpty());
        storage.saveAccount("60180001", "p1", "g");
        assertEquals(List.of("60180001/p1/g"), saved());

        // The entry without a game and the null entry are skipped; only 60180003 loads.
        SdkPref.getInstance().putString("saved_acounts",
                "{\"accounts\":[{\"account\":\"60180002\",\"pwd\":\"p2\"},null,{\"account\":\"60180003\",\"pwd\":\"p3\",\"game\":\"g\"}]}");
        assertEquals(List.of("60180003/p3/g"), saved());
        storage.saveAccount("60180004", "p4", "g");
        // New saves go to the front of the list.
        assertEquals(List.of("60180004/p4/g", "60180003/p3/g"), saved());
    }

    @Test
    public void sessionSaveLoadClear() {
        LoginUserInfo user = new LoginUserInfo();
        user.uid = 100001;
        user.number = 60180001;
        // Stores the latest account, the token and the user record, then the session record;
        // Session reads all of them back.
        storage.setLatestAccount("60180001");
        storage.putToken("60180001", "tok1");
        storage.saveAccount("60180001", user);
        AccountStorage.shareInstance().saveSessionData("60180001", "tok1");
        assertEquals("tok1", Session.sharedSession().getToken());
        assertEquals(100001, Session.sharedSession().getLoginUserInfo().uid);
        assertEquals(60180001, storage.restoreAccount("60180001").number);

        // clearing the session forgets the token and the session record, not the account
        Session.sharedSession().clear();
        assertNull(Session.sharedSession().getToken());
        assertNull(AccountStorage.shareInstance().loadSessionData());
        assertEquals("60180001", Session.sharedSession().getLatestAccount());
        // The user record survives the clear.
        assertNotNull(Session.sharedSession().getLoginUserInfo());

        // Removes the stored user record, so restoring that account returns null.
        storage.clearAccount("60180001");
        assertNull(storage.restoreAccount("60180001"));
        // User records are kept under "<account>-account"; unparseable JSON there also restores as
        // null.
        SdkPref.getInstance().putString("60180002-account", "[broken");
        assertNull(storage.restoreAccount("60180002"));
    }
}

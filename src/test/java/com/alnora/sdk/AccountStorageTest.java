/*
 * Tests AccountStorage's two stores on files that SdkHarness deletes before each test: the
 * saved-account list, read back through loadAccount in its stored order, and the single session
 * record. Planted records are JSON objects with keys para1 to para5, where each value is paired
 * with its length written as a string. The tests show that a record with a non-numeric length or
 * an empty password is dropped, and the rest of the file still loads.
 */
package com.alnora.sdk;

import static org.junit.Assert.*;

import com.alnora.sdk.AccountStorage.AccountItem;
import com.alnora.sdk.AccountStorage.SessionData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** The saved-account file on external storage and the session record in the app's files. */
public class AccountStorageTest extends SdkHarness {
    private AccountStorage storage;

    @Before
    public void loadStorage() {
        storage = AccountStorage.shareInstance();   // after the plug-in's init, which AccountStorage reads
    }

    /**
     * Overwrites the file at path with UTF-8 text, so a test can plant records that AccountStorage
     * did not write itself.
     */
    private static void write(String path, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    /**
     * Flattens loadAccount into account/pwd/game strings, so a whole list, order included,
     * compares in one assertEquals.
     */
    private List<String> saved() {
        List<String> rows = new ArrayList<>();
        for (AccountItem item : storage.loadAccount()) {
            rows.add(item.account + "/" + item.pwd + "/" + item.game);
        }
        return rows;
    }

    /**
     * Builds one stored account record with game g; the lengths are strings so a test can put a
     * non-number in them.
     */
    private static String record(String account, String accountLen, String pwd, String pwdLen) {
        return "{\"para1\":\"" + account + "\",\"para2\":\"" + accountLen + "\",\"para3\":\"" + pwd
                + "\",\"para4\":\"" + pwdLen + "\",\"para5\":\"g\"}";
    }

    @Test
    public void saveReplaceAndRemoveKeepNewestFirst() {
        storage.saveAccount("60180001", "p1", "g");
        storage.saveAccount("60180002", "p2", "g");
        storage.saveAccount("60180001", "p3", "g");
        // An empty account is not saved, and saving 60180001 again moves it back to the top with
        // the new password p3.
        storage.saveAccount("", "p4", "g");
        assertEquals(List.of("60180001/p3/g", "60180002/p2/g"), saved());

        // replacePwd changes the password where the record stands, without moving it.
        storage.replacePwd("60180002", "p5");
        assertEquals(List.of("60180001/p3/g", "60180002/p5/g"), saved());
        // binding a phone: a record under the phone, with the number's password, goes to the top
        // in place of the number's record and of any older one under the phone
        storage.saveAccount("13800000000", "p0", "g");
        storage.replaceAccount("13800000000", "60180002");
        assertEquals(List.of("13800000000/p5/g", "60180001/p3/g"), saved());

        storage.removeAccount("60180001");
        // Removing an account that is not in the list changes nothing.
        storage.removeAccount("60189999");
        assertEquals(List.of("13800000000/p5/g"), saved());
    }

    @Test
    public void badRecordsAreSkipped() throws Exception {
        write(AccountStorage.filePath, "[" + record("60180001", "8", "p1", "2") + ","
                + record("60180002", "x", "p2", "2") + ","      // account length not a number
                + record("60180003", "8", "p3", "?") + ","      // password length not a number
                + record("60180004", "8", "", "0") + "]");      // no password
        // Only the first record survives; each of the other three is dropped for its one bad
        // field.
        assertEquals(List.of("60180001/p1/g"), saved());
        // Saving after a partly bad file puts the new record above the surviving one.
        storage.saveAccount("60180005", "p5", "g");
        assertEquals(List.of("60180005/p5/g", "60180001/p1/g"), saved());

        // A file that is not JSON reads as an empty list rather than an error, and the next save
        // starts a fresh list.
        write(AccountStorage.filePath, "not json");
        assertTrue(storage.loadAccount().isEmpty());
        storage.saveAccount("60180006", "p6", "g");
        assertEquals(List.of("60180006/p6/g"), saved());
    }

    @Test
    public void sessionRecordSaveLoadRemove() throws Exception {
        // The harness deleted the session file, so there is no session and null comes back.
        assertNull(storage.loadSessionData());
        storage.saveSessionData("60180001", "tok123");
        // the token stays in the app's own files, out of the shared storage other apps read
        assertEquals(app.getFilesDir().getName(), new File(AccountStorage.sessionRecordPath).getParentFile().getName());
        SessionData data = storage.loadSessionData();
        assertEquals("60180001", data.account);
        // Each length is stored beside its value: 8 characters in 60180001 and 6 in tok123.
        assertEquals(8, data.accountlen);
        assertEquals("tok123", data.token);
        assertEquals(6, data.tokenlen);

        storage.removeSessionData();
        assertNull(storage.loadSessionData());

        // A token length that is not a number, or a record holding only para1, makes the whole
        // session unreadable, so null again.
        write(AccountStorage.sessionRecordPath, "{\"para1\":\"60180001\",\"para2\":\"8\",\"para3\":\"t\",\"para4\":\"one\"}");
        assertNull(storage.loadSessionData());
        write(AccountStorage.sessionRecordPath, "{\"para1\":\"60180001\"}");
        assertNull(storage.loadSessionData());
    }
}

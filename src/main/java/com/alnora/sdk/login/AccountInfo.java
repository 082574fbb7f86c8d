/*
 * Holds the saved account list as a growable list of Account records, each built through the
 * AccountStorage.AccountItem constructor, with the no-argument forms leaving every field null
 * until filled.
 */
package com.alnora.sdk.login;

import com.alnora.sdk.AccountStorage;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved account list, stored as JSON {accounts:[{account,pwd,game}]}.
 */
public class AccountInfo {
    public List<Account> accounts = new ArrayList<Account>();

    public AccountInfo() {
    }

    /** The same record as AccountStorage.AccountItem. */
    public static class Account extends AccountStorage.AccountItem {
        public Account() {
            super(null, null, null);
        }

        public Account(String account, String pwd, String game) {
            super(account, pwd, game);
        }
    }
}

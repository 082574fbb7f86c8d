/*
 * Persists login data as SdkPref strings: the last-used account name, a JSON list of remembered
 * account, password and game triples, per-account session JSON and tokens, and the marquee message
 * list. Every list operation reads the stored JSON, parses it with Json, builds a fresh
 * AccountInfo or MarqueeList, and writes the whole string back. Nothing is cached in memory, so
 * each call works on whatever was last written. Per-account values all use one key scheme: the
 * account name followed by a fixed suffix. All access goes through the single instance returned by
 * shareInstance.
 */
package com.alnora.sdk.login.utils;

import android.content.Context;

import com.alnora.sdk.AccountStorage;
import com.alnora.sdk.SdkPref;
import com.alnora.sdk.floatview.MarqueeBean;
import com.alnora.sdk.floatview.MarqueeList;
import com.alnora.sdk.framework.AppConfig;
import com.alnora.sdk.framework.base.json.Json;
import com.alnora.sdk.framework.base.log.HLog;
import com.alnora.sdk.framework.base.utils.UtilsFunction;
import com.alnora.sdk.login.AccountInfo;
import com.alnora.sdk.login.LoginUserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 账号存储：记住最后用户、保存的账号列表、各账号的会话与令牌，以及跑马灯消息
 */
public class SessionStorage {
    private static String TAG = SessionStorage.class.getSimpleName();
    /**
     * Built eagerly when the class is first loaded, and the constructor reads the application
     * context from AppConfig, so AppConfig must already hold that context before this class is
     * first touched.
     */
    private static SessionStorage instance = new SessionStorage();
    private static final String LATEST_ACCOUNT = "latest_account";
    /**
     * Holds the whole remembered-account list as one JSON-encoded AccountInfo, with the most
     * recently saved account at index 0.
     */
    private static final String SAVED_ACOUNTS = "saved_acounts";
    private static final String MARQUEE = "marquee";
    private static final String ACCOUNT_SUFFIX = "-account";
    private static final String ACCOUNT_TYPE_SUFFIX = "-account-type";
    private static final String QQ_OPENID = "-open-id";
    private static final String QQ_TOKEN = "-qq-token";
    private static final String ORITOKEN_SUFFIX = "-oritoken";
    private static final String TOKEN_SUFFIX = "-token";
    private static final String TOKEN_SUFFIX_LEN = TOKEN_SUFFIX + "-len";

    private static final int RECORD_LIMIT = 100;
    private Context context;

    private SessionStorage() {
        this.context = AppConfig.getInstance().getAppContext();
    }

    public static SessionStorage shareInstance() {
        return instance;
    }

    /**
     * An empty email is ignored, so the previously stored latest account stays in place.
     */
    public void setLatestAccount(String email) {
        if (!UtilsFunction.empty(email)) {
            com.alnora.sdk.SdkPref.getInstance().putString(LATEST_ACCOUNT, email);
        }
    }

    public String getLatestAccount() {
        return com.alnora.sdk.SdkPref.getInstance().getString(LATEST_ACCOUNT);
    }

    /**
     * Stores an account, password and game triple at the front of the remembered list; an empty
     * account or password is ignored, but an empty game is accepted here.
     */
    public void saveAccount(String account, String pwd,String game) {
        if (UtilsFunction.empty(account) || UtilsFunction.empty(pwd)) {
            return;
        }
        String accounts = com.alnora.sdk.SdkPref.getInstance().getString(SAVED_ACOUNTS);
        // With nothing stored yet, the list is started with just this entry.
        if (UtilsFunction.empty(accounts)) {
            AccountInfo accountInfo = new AccountInfo();
            accountInfo.accounts.add(new AccountInfo.Account(account, pwd,game));
            com.alnora.sdk.SdkPref.getInstance().putString(SAVED_ACOUNTS, Json.toJson(accountInfo));
        } else {
            // A parse failure leaves accountInfo null, so the branch below replaces the unreadable
            // data with a fresh one-entry list.
            AccountInfo accountInfo = null;
            try {
                accountInfo = Json.parseJsonObject(accounts, AccountInfo.class);
            } catch (Exception e) {
                HLog.error(TAG, "[saveAccount]restore accounts error");
            }
            if (accountInfo == null || UtilsFunction.empty(accountInfo.accounts)) {
                accountInfo = new AccountInfo();
                accountInfo.accounts.add(new AccountInfo.Account(account, pwd, game));
                com.alnora.sdk.SdkPref.getInstance().putString(SAVED_ACOUNTS, Json.toJson(accountInfo));
            } else {
                // Cleans the old list before rebuilding it: entries missing any field are dropped,
                // and so is every entry for the same account, so the account never appears twice.
                Iterator<AccountInfo.Account> iter = accountInfo.accounts.iterator();
                while (iter.hasNext()) {
                    AccountInfo.Account item = iter.next();
                    if (item == null || UtilsFunction.empty(item.account) || UtilsFunction.empty(item.pwd) || UtilsFunction.empty(item.game)) {
                        iter.remove();
                        continue;
                    }
                    if (item.account.equals(account)) {
                        iter.remove();
                    }
                }
                // The new entry goes first and the survivors follow in their old order, which
                // keeps the list most-recent-first; for example, stored [B, A] and saving A gives
                // [A, B].
                AccountInfo newInfo = new AccountInfo();
                newInfo.accounts.add(new AccountInfo.Account(account, pwd, game));
                if (!UtilsFunction.empty(accountInfo.accounts)) {
                    newInfo.accounts.addAll(accountInfo.accounts);
                }
                com.alnora.sdk.SdkPref.getInstance().putString(SAVED_ACOUNTS, Json.toJson(newInfo));
            }
        }
    }

    /**
     * Never returns null; an empty, missing or unparseable list gives an empty result, and
     * incomplete entries are skipped rather than removed from storage. Order follows storage, so
     * the latest saved account comes first.
     */
    public List<AccountStorage.AccountItem> loadAccount() {
        List<AccountStorage.AccountItem> accountlist = new ArrayList<>();
        String accounts = com.alnora.sdk.SdkPref.getInstance().getString(SAVED_ACOUNTS);
        if (UtilsFunction.empty(accounts)) {
            return accountlist;
        }
        AccountInfo accountInfo = null;
        try {
            accountInfo = Json.parseJsonObject(accounts, AccountInfo.class);
        } catch (Exception e) {
            HLog.error(TAG, "[loadAccount]restore accounts error");
        }
        if (accountInfo == null || UtilsFunction.empty(accountInfo.accounts)) {
            return accountlist;
        } else {
            for (int i = 0; i < accountInfo.accounts.size(); i++) {
                AccountInfo.Account item = accountInfo.accounts.get(i);
                if (item == null || UtilsFunction.empty(item.account) || UtilsFunction.empty(item.pwd) || UtilsFunction.empty(item.game)) {
                    continue;
                }
                accountlist.add(new AccountStorage.AccountItem(item.account, item.pwd, item.game));
            }
        }
        return accountlist;
    }
    /**
     * Renames a remembered account and moves it to the front, keeping its password and game; a
     * null old name, or the same name twice, leaves storage untouched.
     */
    public void replaceAccount(String newAccount,String oldAccount) {
        if (oldAccount == null || oldAccount.equals(newAccount)) {
            return;
        }
        String accounts = com.alnora.sdk.SdkPref.getInstance().getString(SAVED_ACOUNTS);
        if (UtilsFunction.empty(accounts)) {
            return;
        }
        AccountInfo accountInfo = null;
        try {
            accountInfo = Json.parseJsonObject(accounts, AccountInfo.class);
        } catch (Exception e) {
            HLog.error(TAG, "[saveAccount]restore accounts error");
        }
        if (accountInfo == null || UtilsFunction.empty(accountInfo.accounts)) {
            return;
        }else{
            // If several entries match oldAccount, the last one's password and game are used.
            AccountInfo.Account newItem = null;
            for (int i = 0; i < accountInfo.accounts.size(); i++) {
                AccountInfo.Account item = accountInfo.accounts.get(i);
                if(oldAccount.equals(item.account)){
                    newItem = new AccountInfo.Account(newAccount, item.pwd, item.game);
                }
            }
            AccountInfo newInfo = new AccountInfo();
            if(newItem!=null){
                newInfo.accounts.add(newItem);
            }
            if (!UtilsFunction.empty(accountInfo.accounts)) {
                for (int i = 0; i < accountInfo.accounts.size(); i++) {
                    AccountInfo.Account item = accountInfo.accounts.get(i);
                    // Reads as newItem == null || (neither name matches), since && binds tighter
                    // than ||. Without a match every entry is kept; with one, both the old entry
                    // and any existing entry under the new name are dropped. For example, [X, old,
                    // new, Y] renamed old to new gives [new(old's password), X, Y].
                    if(newItem==null||!newAccount.equals(item.account)&&!oldAccount.equals(item.account)){
                        newInfo.accounts.add(item);
                    }
                }
            }
            com.alnora.sdk.SdkPref.getInstance().putString(SAVED_ACOUNTS, Json.toJson(newInfo));
        }
    }
    /**
     * Updates the password of every entry for the account in place, keeping list order; an unknown
     * account still rewrites the list unchanged.
     */
    public void replacePwd(String account, String pwd) {
        if (UtilsFunction.empty(account)||UtilsFunction.empty(pwd))  {
            return;
        }
        String accounts = com.alnora.sdk.SdkPref.getInstance().getString(SAVED_ACOUNTS);
        if (UtilsFunction.empty(accounts)) {
            return;
        }
        AccountInfo accountInfo = null;
        try {
            accountInfo = Json.parseJsonObject(accounts, AccountInfo.class);
        } catch (Exception e) {
            HLog.error(TAG, "[replacePwd]restore accounts error");
        }
        if (accountInfo == null || UtilsFunction.empty(accountInfo.accounts)) {
            return;
        }else{
            for (int i = 0; i < accountInfo.accounts.size(); i++) {
                AccountInfo.Account item = accountInfo.accounts.get(i);
                if(account.equals(item.account)){
                    item.pwd = pwd;
                }
            }
            AccountInfo newInfo = new AccountInfo();
            if (!UtilsFunction.empty(accountInfo.accounts)) {
                newInfo.accounts.addAll(accountInfo.accounts);
            }
            com.alnora.sdk.SdkPref.getInstance().putString(SAVED_ACOUNTS, Json.toJson(newInfo));
        }
    }
    /**
     * Only the first entry matching the account is removed; if that empties the list, an empty
     * AccountInfo is written rather than the key being removed.
     */
    public void removeAccount(String account) {
        if (account == null) {
            return;
        }
        String accounts = com.alnora.sdk.SdkPref.getInstance().getString(SAVED_ACOUNTS);
        if (UtilsFunction.empty(accounts)) {
            return;
        }
        AccountInfo accountInfo = null;
        try {
            accountInfo = Json.parseJsonObject(accounts, AccountInfo.class);
        } catch (Exception e) {
            HLog.error(TAG, "[removeeAccount]restore accounts error");
        }
        if (accountInfo == null || UtilsFunction.empty(accountInfo.accounts)) {
            return;
        } else {
            Iterator<AccountInfo.Account> iter = accountInfo.accounts.iterator();
            while (iter.hasNext()) {
                AccountInfo.Account item = iter.next();
                if(account.equals(item.account)){
                    iter.remove();
                    break;
                }
            }
            AccountInfo newInfo = new AccountInfo();
            if (!UtilsFunction.empty(accountInfo.accounts)) {
                newInfo.accounts.addAll(accountInfo.accounts);
            }
            com.alnora.sdk.SdkPref.getInstance().putString(SAVED_ACOUNTS, Json.toJson(newInfo));
        }
    }
    /**
     * Stores the full session object as JSON under the account's "-account" key, separate from the
     * remembered-account list, so updating one never changes the other.
     */
    public void saveAccount(String email, LoginUserInfo loginUserInfo) {
        HLog.info(TAG, "[saveAccount] email : " + email + "; loginUserInfo : " + loginUserInfo);

        if (UtilsFunction.empty(email) || loginUserInfo == null) {
            return;
        }

        com.alnora.sdk.SdkPref.getInstance().putString(getKey(email, ACCOUNT_SUFFIX), Json.toJson(loginUserInfo));
    }

    /**
     * Returns null for an empty email, a missing session or JSON that fails to parse; callers must
     * handle null in each case.
     */
    public LoginUserInfo restoreAccount(String email) {
        if (UtilsFunction.empty(email)) {
            HLog.info(TAG, "[restoreAccount] empty email : " + email);
            return null;
        }

        String session = com.alnora.sdk.SdkPref.getInstance().getString(getKey(email, ACCOUNT_SUFFIX));

        LoginUserInfo info = null;

        if (UtilsFunction.empty(session)) {
            HLog.info(TAG, "[restoreAccount] " + email + " got empty session : " + session);
        } else {
            try {
                info = Json.parseJsonObject(session, LoginUserInfo.class);
            } catch (Exception e) {
                HLog.error(TAG, "restore session error, email %s", email);
            }
        }
        return info;
    }

    /**
     * Removes only the session entry; tokens, open id and the remembered-account entry stay
     * stored.
     */
    public void clearAccount(String email) {
        if (!UtilsFunction.empty(email)) {
            com.alnora.sdk.SdkPref.getInstance().remove(getKey(email, ACCOUNT_SUFFIX));
        }
    }

    /**
     * An empty email gives "" without touching storage; otherwise the stored value for the
     * "-open-id" key is returned.
     */
    public String getOpenid(String email) {
        return UtilsFunction.empty(email) ? "" : com.alnora.sdk.SdkPref.getInstance().getString(getKey(email, QQ_OPENID));
    }

    /**
     * Empty values are ignored, so a put can never clear an entry; the token alone has a matching
     * clear method, clearToken.
     */
    public void putOpenid(String email, String openid) {
        if (!UtilsFunction.empty(email) && !UtilsFunction.empty(openid)) {
            com.alnora.sdk.SdkPref.getInstance().putString(getKey(email, QQ_OPENID), openid);
        }
    }

    public String getQqToken(String email) {
        return UtilsFunction.empty(email) ? "" : com.alnora.sdk.SdkPref.getInstance().getString(getKey(email, QQ_TOKEN));
    }

    public void putQqToken(String email, String qqToken) {
        if (!UtilsFunction.empty(email) && !UtilsFunction.empty(qqToken)) {
            com.alnora.sdk.SdkPref.getInstance().putString(getKey(email, QQ_TOKEN), qqToken);
        }
    }

    public String getOriToken(String email) {
        return UtilsFunction.empty(email) ? "" : com.alnora.sdk.SdkPref.getInstance().getString(getKey(email, ORITOKEN_SUFFIX));
    }

    public void putOriToken(String email, String oriToken) {
        if (!UtilsFunction.empty(email) && !UtilsFunction.empty(oriToken)) {
            com.alnora.sdk.SdkPref.getInstance().putString(getKey(email, ORITOKEN_SUFFIX), oriToken);
        }
    }

    /**
     * Reads the value kept under the "-token" key, which is separate from the "-oritoken" and
     * "-qq-token" entries.
     */
    public String getToken(String email) {
        return UtilsFunction.empty(email) ? "" : com.alnora.sdk.SdkPref.getInstance().getString(getKey(email, TOKEN_SUFFIX));
    }

    public void putToken(String email, String token) {
        if (!UtilsFunction.empty(email) && !UtilsFunction.empty(token)) {
            com.alnora.sdk.SdkPref.getInstance().putString(getKey(email, TOKEN_SUFFIX), token);
        }
    }

    /**
     * Removes only the "-token" entry; the other per-account token entries are left in place.
     */
    public void clearToken(String email) {
        if (!UtilsFunction.empty(email)) {
            com.alnora.sdk.SdkPref.getInstance().remove(getKey(email, TOKEN_SUFFIX));
        }
    }

    /**
     * Plain concatenation without a separator, so the account name and suffix together must form a
     * unique key.
     */
    private static String getKey(String key, String suffix) {
        return key + suffix;
    }

    /**
     * Returns null, never an empty list, when nothing is stored, parsing fails or the stored list
     * is empty.
     */
    public MarqueeList loadMarquee() {
        String marquees = com.alnora.sdk.SdkPref.getInstance().getString(MARQUEE);
        if (UtilsFunction.empty(marquees)) {
            return null;
        }
        MarqueeList info = null;
        try {
            info = Json.parseJsonObject(marquees, MarqueeList.class);
        } catch (Exception e) {
            HLog.error(TAG, "[loadMarquee]error, marquees %s", marquees);
        }
        if (info == null || UtilsFunction.empty(info.list)) {
            return null;
        } else {
            return info;
        }
    }
    /**
     * Merges a server marquee list into the stored one by bean id: stored beans whose id the
     * server still sends are kept as stored, stored beans missing from the server list are
     * dropped, and new server ids are added. A null or empty server list leaves storage untouched.
     */
    public void updateMarqueeFromNet(MarqueeList info) {
        HLog.info(TAG, "[saveMarquee] info : " + info);

        if (info==null||UtilsFunction.empty(info.list)) {
            return;
        }
        String marquees = com.alnora.sdk.SdkPref.getInstance().getString(MARQUEE);
        // Without a usable stored list, the server list is written as it came.
        if (UtilsFunction.empty(marquees)) {
            com.alnora.sdk.SdkPref.getInstance().putString(MARQUEE, Json.toJson(info));
        } else {
            // 保存消息
            MarqueeList info_local = null;
            try {
                info_local = Json.parseJsonObject(marquees, MarqueeList.class);
            } catch (Exception e) {
                HLog.error(TAG, "[saveMarquee]parse info_local %s", info_local);
            }
            if (info_local == null || UtilsFunction.empty(info_local.list)) {
                com.alnora.sdk.SdkPref.getInstance().putString(MARQUEE, Json.toJson(info));
            }else{
                // Indexes the server beans by id; if an id repeats, the later bean wins.
                Map<Integer,MarqueeBean> map = new HashMap<Integer,MarqueeBean>();
                for (MarqueeBean bean : info.list) {
                    map.put(bean.id,bean);
                 }
                Map<Integer,MarqueeBean> map_local = new HashMap<Integer,MarqueeBean>();
                for (MarqueeBean bean : info_local.list) {
                    map_local.put(bean.id,bean);
                }
                // Drops null stored beans and every stored id the server no longer sends.
                Iterator<Map.Entry<Integer, MarqueeBean>> iter_local = map_local.entrySet().iterator();
                while (iter_local.hasNext()) {
                    Map.Entry<Integer, MarqueeBean> entry_local = iter_local.next();
                    if (entry_local.getValue()==null) {
                        iter_local.remove();
                        continue;
                    }
                    if (!map.containsKey(entry_local.getKey())) {
                        iter_local.remove();
                    }
                }
                // Adds server beans whose ids are not stored yet. For example, stored ids {1, 2}
                // and server ids {2, 3} give stored bean 2 plus server bean 3.
                Iterator<Map.Entry<Integer, MarqueeBean>> iter = map.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<Integer, MarqueeBean> entry =   iter.next();
                    if (entry.getValue()==null) {
                        continue;
                    }
                    if (!map_local.containsKey(entry.getKey())) {
                        map_local.put(entry.getKey(),entry.getValue());
                    }
                }
                // The written order follows HashMap iteration over the ids, not the order of
                // either input list.
                Iterator<Map.Entry<Integer, MarqueeBean>> iter_local_2 = map_local.entrySet().iterator();
                MarqueeList newInfo = new MarqueeList();
                while (iter_local_2.hasNext()) {
                    newInfo.list.add(iter_local_2.next().getValue());
                }
                // The display interval always comes from the server list, even though stored beans
                // are kept.
                newInfo.interval = info.interval;
                com.alnora.sdk.SdkPref.getInstance().putString(MARQUEE, Json.toJson(newInfo));
            }
        }
    }
    /**
     * Overwrites the stored marquee list with the given one, without merging or checking for null
     * or empty input.
     */
    public void updateMarqueeFromLocal(MarqueeList info) {
        com.alnora.sdk.SdkPref.getInstance().putString(MARQUEE, Json.toJson(info));
    }
    /**
     * After this call loadMarquee returns null until a list is stored again.
     */
    public void clearMarquee() {
        com.alnora.sdk.SdkPref.getInstance().remove(MARQUEE);
    }
}

/*
 * Process-wide singleton that records login results in two stores, SessionStorage and
 * AccountStorage, and answers token and user queries. The three setSessionInfo variants cover
 * password login, auto-login and phone binding, each writing a token and user under an account
 * key. The getters always resolve that key through SessionStorage's latest account, so whichever
 * account is latest decides what getToken and getLoginUserInfo return. It also keeps an in-memory
 * login retry counter.
 */
package com.alnora.sdk.login;

import com.alnora.sdk.AccountStorage;
import com.alnora.sdk.framework.AppConfig;
import com.alnora.sdk.framework.base.log.HLog;
import com.alnora.sdk.framework.base.utils.UtilsFunction;
import com.alnora.sdk.login.utils.SessionStorage;

import java.util.List;

public class Session {

    private static String TAG = "Session";

    private static Session uniqueInstance = null;
    /**
     * Held only in memory on the singleton; nothing in this class resets or persists it.
     */
    private int loginRetryTimes = 0;

    /**
     * Built on the first call and returned unchanged afterwards, so every caller shares the same
     * retry counter.
     */
    public static Session sharedSession() {
        if (uniqueInstance == null) {
            uniqueInstance = new Session();
        }
        return uniqueInstance;
    }

    /**
     * Auto-login supplies no account name, so the token and user are filed under the stored latest
     * account. If AccountStorage does not yet list that account, its entry is then copied from
     * SessionStorage's list, and nothing is copied when neither list has it.
     */
    void setSessionInfoWhenAutoLogin(SessionInfo sessionInfo) {
        HLog.info(TAG, "[setSessionInfo(Session, boolean)] sessionInfo : " + sessionInfo);
        if (sessionInfo == null || sessionInfo.token == null) {
            return;
        }
        String account = SessionStorage.shareInstance().getLatestAccount();
        SessionStorage.shareInstance().putToken(account, sessionInfo.token);
        SessionStorage.shareInstance().saveAccount(account, sessionInfo.user);
        AccountStorage.shareInstance().saveSessionData(account, sessionInfo.token);

        boolean isOnList = false;
        List<AccountStorage.AccountItem> sdItemList = AccountStorage.shareInstance().loadAccount();
        for (AccountStorage.AccountItem sdItem : sdItemList) {
            if (sdItem.account.equals(account)) {
                isOnList = true;
                break;
            }
        }
        if (isOnList) {
            return;
        }
        AccountStorage.AccountItem item = null;
        List<AccountStorage.AccountItem> spItemList = SessionStorage.shareInstance().loadAccount();
        for (AccountStorage.AccountItem spItem : spItemList) {
            if (spItem.account.equals(account)) {
                item = spItem;
                break;
            }
        }
        if (item != null) {
            sdItemList.add(item);
            AccountStorage.shareInstance().saveAccount(item.account, item.pwd, item.game);
        }
    }

    /**
     * Moves the current session to the newly bound phone account. The old latest name is read
     * before setLatestAccount overwrites it, then its token and user are stored under the new name
     * and both stores rename the old entry. Nothing happens without a prior latest account.
     */
    void setSessionInfoWhenBindPhone(String account) {
        HLog.info(TAG, "[setSessionInfo(String)] account : " + account);
        if (account != null) {
            String userName = getLatestAccount();
            if (userName != null) {
                String token = SessionStorage.shareInstance().getToken(userName);
                LoginUserInfo user = SessionStorage.shareInstance().restoreAccount(userName);
                setLatestAccount(account);                          //最后登录的账户更新为该手机账户
                SessionStorage.shareInstance().putToken(account, token);
                HLog.info(TAG, "[setSessionInfo(String)] account : " + account + "; user :" + user);
                SessionStorage.shareInstance().saveAccount(account, user);         //更改SessionStorage中的UserInfo对应的account到PhoneNumber
                SessionStorage.shareInstance().replaceAccount(account, userName);  //更改SessionStorage的账号列表
                AccountStorage.shareInstance().replaceAccount(account, userName);
                AccountStorage.shareInstance().saveSessionData(account, token);
            }
        }
    }

    /**
     * Used after an explicit login, and all four inputs must be non-null or nothing is saved. The
     * account is made latest first so later getters resolve to this token and user. The password
     * is saved with the current app name in both stores.
     */
    void setSessionInfo(String account, String password, SessionInfo sessionInfo) {
        HLog.info(TAG, "[setSessionInfo(String, String, sessionInfo)] account : " + account
                + "; sessionInfo :" + sessionInfo);
        if (sessionInfo == null || account == null || password == null || sessionInfo.token == null) {
            return;
        }
        setLatestAccount(account);
        SessionStorage.shareInstance().putToken(account, sessionInfo.token);
        HLog.info(TAG, "[setSessionInfo(String, String, sessionInfo)] account : " + account + "; sessionInfo.user :" + sessionInfo.user);
        SessionStorage.shareInstance().saveAccount(account, sessionInfo.user);
        SessionStorage.shareInstance().saveAccount(account, password, AppConfig.getInstance().getAppName());
        AccountStorage.shareInstance().saveAccount(account, password, AppConfig.getInstance().getAppName());
        AccountStorage.shareInstance().saveSessionData(account, sessionInfo.token);
    }

    public LoginUserInfo getLoginUserInfo() {
        String account = SessionStorage.shareInstance().getLatestAccount();
        HLog.info(TAG, "[getLoginUserInfo] latestAccount is " + account);

        return SessionStorage.shareInstance().restoreAccount(account);
    }

    public String getToken() {
        String account = SessionStorage.shareInstance().getLatestAccount();
        return SessionStorage.shareInstance().getToken(account);
    }

    /**
     * An empty account is ignored, which leaves the previous latest account in place.
     */
    public void setLatestAccount(String account) {
        if (!UtilsFunction.empty(account)) {
            SessionStorage.shareInstance().setLatestAccount(account);
        }
    }

    public String getLatestAccount() {
        return SessionStorage.shareInstance().getLatestAccount();
    }

    /**
     * Drops the token and session data of the latest account but keeps it recorded as latest; with
     * no latest account this does nothing.
     */
    public void clear() {
        String account = SessionStorage.shareInstance().getLatestAccount();
        if (!UtilsFunction.empty(account)) {
            SessionStorage.shareInstance().clearToken(account);
            AccountStorage.shareInstance().removeSessionData();
        }
    }

    public int getLoginRetryTimes() {
        return loginRetryTimes;
    }

    public void setLoginRetryTimes(int loginRetryTimes) {
        this.loginRetryTimes = loginRetryTimes;
    }
}

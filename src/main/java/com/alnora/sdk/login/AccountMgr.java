/*
 * Runs the SDK's account flows as asynchronous POSTs through SdkHttp: password login, token
 * auto-login, quick register, patcha fetches, phone binding and vcodes, verify, logout, password
 * change, profile, the multi-step password recovery and usage upload. Every request URL first
 * passes through toVersion, which appends client and device query parameters. Replies are parsed
 * into result beans or a raw JSONObject. On success the code updates Session or the stored
 * passwords. Results are never returned to the caller; each outcome is published as an SdkEvent on
 * the UI thread through EventNotifyCenter. Session is the shared state: most calls read its token
 * first and stop early with an event when it is empty.
 */
package com.alnora.sdk.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alnora.sdk.AccountStorage;
import com.alnora.sdk.Code;
import com.alnora.sdk.SdkConfig;
import com.alnora.sdk.SdkEvent;
import com.alnora.sdk.SdkHttp;
import com.alnora.sdk.UtilsAndroid;
import com.alnora.sdk.framework.base.http.io.Response;
import com.alnora.sdk.framework.base.http.toolbox.error.VolleyError;
import com.alnora.sdk.framework.base.json.Json;
import com.alnora.sdk.framework.base.log.HLog;
import com.alnora.sdk.framework.base.notification.EventNotifyCenter;
import com.alnora.sdk.framework.base.utils.UtilsFunction;
import com.alnora.sdk.framework.base.utils.UtilsString;
import com.alnora.sdk.login.ui.LoginActivity;
import com.alnora.sdk.login.usage.UsageBean;
import com.alnora.sdk.login.usage.UsageDb;
import com.alnora.sdk.login.user.UserCenter;
import com.alnora.sdk.login.utils.FindPwdHelper;
import com.alnora.sdk.login.utils.SessionStorage;
import com.alnora.sdk.module.SimpleBaseInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Process-wide singleton whose public methods only delegate to private do* methods. Because every
 * result arrives later as an SdkEvent, callers must register for the matching event before
 * calling, not read a return value.
 */
public class AccountMgr {

    public static final String TAG = "AccountMgr";

    /**
     * Sent by doQuickRegister as both openid and access_token, so every quick-register request
     * carries the same fixed pair no matter who registers.
     */
    private static final String DEFAULT_OPENID = "95279527";

    /**
     * Value bundle built by getToken from the current session token, the logged-in user's uid, the
     * configured apk_id and the device id. assist_01 and assist_02 are never filled by this class
     * and stay null.
     */
    public static class HlxToken {
        public String key;
        /**
         * Always equals key.length() when built by getToken, e.g. 32 for a 32-character key.
         */
        public int len;     // token长度
        public String apk_id;
        public String assist_01;
        public String assist_02;
        public long uid;
        public String device_code;  // 机器码
    }

    /**
     * Cache for getToken. It is reused while its key equals the session token and replaced as soon
     * as the token changes. It is not cleared on logout, but getToken returns null first whenever
     * the session has no token.
     */
    public HlxToken mHlxToken;

    /**
     * Private, so the only instance is the one Singleton creates. Calling UserCenter.get() here
     * makes the first getInstance() also start UserCenter.
     */
    private AccountMgr() {
        UserCenter.get();
    }

    /**
     * Holder idiom: SINGLETON is built during class initialization of Singleton, which the JVM
     * runs once, on the first getInstance() call, not when AccountMgr itself loads.
     */
    private static class Singleton {
        public static AccountMgr SINGLETON = new AccountMgr();
    }

    public static AccountMgr getInstance() {
        return Singleton.SINGLETON;
    }

    /**
     * Logged in means only that Session holds a non-null, non-empty token; the token is not
     * checked with the server here (doVerify does that).
     */
    public boolean isLogin() {
        if (Session.sharedSession().getToken() != null && Session.sharedSession().getToken().length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Read straight from Session; it can be null before any successful login or after
     * Session.clear().
     */
    public LoginUserInfo getLoginUserInfo() {
        return Session.sharedSession().getLoginUserInfo();
    }

    /**
     * Result arrives as EVENT_PRE_LOGIN, not as a return value; handler, if given, is called first
     * with the new token on success.
     */
    public void login(String email, String passwd, LoginHandler handler, String patcha, long timeout) {
        loginStepOne(email, passwd, handler, patcha, timeout);
    }

    /**
     * fromLoginActivity decides which event reports the result: EVENT_PRE_LOGIN when true,
     * EVENT_LOGIN when false.
     */
    public void autoLogin(boolean fromLoginActivity) {
        doAutoLogin(fromLoginActivity);
    }

    public void quickRegister(String pwd, String patcha) {
        doQuickRegister(pwd, patcha);
    }

    public void bindPhone(String phone, String vcode) {
        doBingPhone(phone, vcode);
    }

    public void getPhoneVcode(String account) {
        doGetPhoneVcode(account);
    }

    public void verify() {
        doVerify();
    }

    public void logout() {
        doLogout();
    }

    public void changePwd(String curPwd, String newPwd) {
        doChangePwd(curPwd, newPwd);
    }

    public void profile(String token, long uid) {
        doProfile(token, uid);
    }

    public void findPwd(String proc_id, String account, String patcha) {
        doFindPwd(proc_id, account, patcha);
    }

    public void findPwdPatcha(String proc_id, boolean refresh) {
        doFindPwdPatcha(proc_id, refresh);
    }

    public void findPwdSendPhone(String proc_id) {
        doFindPwdSendPhone(proc_id);
    }

    public void findPwdVerifyPhone(String proc_id, String vcode) {
        doFindPwdVerifyPhone(proc_id, vcode);
    }

    public void findPwdReset(String proc_id, String newPwd) {
        doFindPwdReset(proc_id, newPwd);
    }

    /**
     * Password login. Empty input stops before any network call. Otherwise one POST is sent, and
     * every path, whether success, patcha error, server error, parse failure or network error,
     * ends in exactly one EVENT_PRE_LOGIN carrying a LoginCode and the bindSuggest flag.
     */
    private void loginStepOne(final String email, final String passwd, final LoginHandler handler, String patcha, long timeout) {
        HLog.info(TAG, "loginStepOne enter");
        // Empty account or password reports a client error through EVENT_PRE_LOGIN and sends
        // nothing; patcha is not checked and is sent even when null.
        if (UtilsFunction.empty(email) || UtilsFunction.empty(passwd)) {
            notifyPreLoginResult(LoginCode.createClientError("参数错误"), false);
            return;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("account", email);
        param.put("password", passwd);
        param.put("apk_id", SdkConfig.getInstance().getApkId());
        // timeout is sent to the server as text, e.g. 3600 becomes "3600". This code does not
        // apply it locally.
        param.put("timeout", String.valueOf(timeout));
        param.put("patcha", patcha);

        SdkHttp.getInstance().performPostStringRequest(toVersion(LoginUri.LOGIN_URL), null, param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            HLog.info(TAG, "loginStepTwo response %s", s);
                            // Json.parseJsonObject may give null for an unusable body; null is
                            // handled by the last branch as an unknown server error.
                            SessionInfo sessionInfo = Json.parseJsonObject(s, SessionInfo.class);
                            if (sessionInfo != null && sessionInfo.isSucc()) {
                                // The handler runs before the session is stored. A null token
                                // makes token.length() throw, which lands in the catch below and
                                // is reported as a client error with the session left unchanged.
                                if (handler != null) {
                                    String token = sessionInfo.token;
                                    handler.doAfterLogin(token, token.length());
                                }
                                // Stores the typed account and password together with the server
                                // session, so later calls such as doAutoLogin and doChangePwd find
                                // the token and latest account in Session.
                                Session.sharedSession().setSessionInfo(email, passwd, sessionInfo);
                                // Only bindSuggest == 1 sets the event's second argument to true;
                                // 0 or any other value gives false.
                                if (sessionInfo.bindSuggest == 1) {
                                    notifyPreLoginResult(LoginCode.createSuccCode(), true);
                                } else {
                                    notifyPreLoginResult(LoginCode.createSuccCode(), false);
                                }
                            } else if (sessionInfo != null && !sessionInfo.isSucc()
                                    && (sessionInfo.code == Code.ERR_PATCH_ERROR.Value()
                                    || sessionInfo.code == Code.ERR_PATCH_NULL.Value())) {
                                // Both patcha error codes map to one fixed client-facing message
                                // instead of the server's msg, so the UI shows the same text
                                // whether the patcha was wrong or missing.
                                notifyPreLoginResult(LoginCode.createCode(sessionInfo.code, "请输入正确的验证码"), false);
                            } else {
                                // When parsing gave null there is no server code, so ERR_UNKNOWN
                                // and a fixed message stand in; otherwise the server's own code
                                // and msg are passed through.
                                String msg = sessionInfo == null ? "服务器未知错误" : sessionInfo.msg;
                                int code = sessionInfo == null ? Code.ERR_UNKNOWN.Value() : sessionInfo.code;
                                notifyPreLoginResult(LoginCode.createCode(code, msg), false);
                            }
                        } catch(Exception e) {
                            // Any exception thrown while handling the reply, including from the
                            // handler, is reported as a client error, the same as a network
                            // failure.
                            HLog.error(TAG, "loginStepTwo failed %s", e);
                            notifyPreLoginResult(LoginCode.createClientError("请求超时"), false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        HLog.error(TAG, "loginStepTwo response error failed %s", volleyError);
                        notifyPreLoginResult(LoginCode.createClientError("请求超时"), false);
                    }
                }, false, false);
    }

    /**
     * Re-validates the stored token with the server. fromLoginActivity routes every outcome,
     * including the early exit, to EVENT_PRE_LOGIN (true) or EVENT_LOGIN (false), so a screen only
     * receives events of the kind it listens for.
     */
    private void doAutoLogin(final boolean fromLoginActivity) {
        HLog.info(TAG, "doAutoLogin enter");
        String key = Session.sharedSession().getToken();
        // No stored token means there is nothing to resume: an ERR_DEFINE code is published and no
        // request is sent.
        if (UtilsFunction.empty(key)) {
            if (fromLoginActivity) {
                notifyPreLoginResult(LoginCode.createCode(Code.ERR_DEFINE.Value(), "会话失效,请重新登录"), false);
            } else {
                notifyLoginResult(LoginCode.createCode(Code.ERR_DEFINE.Value(), "会话失效,请重新登录"), false);
            }
            return;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("token", key);
        param.put("apk_id", SdkConfig.getInstance().getApkId());

        SdkHttp.getInstance().performPostStringRequest(toVersion(LoginUri.AUTOLOGIN_URL), null, param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            HLog.info(TAG, "doAutoLogin response %s", s);
                            SessionInfo sessionInfo = Json.parseJsonObject(s, SessionInfo.class);
                            if (sessionInfo != null && sessionInfo.isSucc()) {
                                // Success refreshes the session from the reply but keeps the
                                // stored account and password, unlike setSessionInfo in
                                // loginStepOne.
                                Session.sharedSession().setSessionInfoWhenAutoLogin(sessionInfo);
                                if (fromLoginActivity) {
                                    // Only the login-activity path forwards bindSuggest; the
                                    // EVENT_LOGIN path always sends false as its second argument.
                                    notifyPreLoginResult(LoginCode.createSuccCode(),
                                            sessionInfo.bindSuggest == 1 ? true : false);
                                } else {
                                    notifyLoginResult(LoginCode.createSuccCode(), false);
                                }
                            } else {
                                String msg = sessionInfo == null ? "服务器未知错误" : sessionInfo.msg;
                                int code = sessionInfo == null ? Code.ERR_UNKNOWN.Value() : sessionInfo.code;
                                // A rejected token is dropped from Session, so isLogin() turns
                                // false and the next doAutoLogin stops at the empty-token check.
                                Session.sharedSession().clear();
                                if (fromLoginActivity) {
                                    notifyPreLoginResult(LoginCode.createCode(code, msg), false);
                                } else {
                                    notifyLoginResult(LoginCode.createCode(code, msg), false);
                                }
                            }
                        } catch(Exception e) {
                            HLog.error(TAG, "doAutoLogin failed %s", e);
                            if (fromLoginActivity) {
                                // Parse or handler exceptions keep the session and report
                                // ERR_UNKNOWN with a null message. The network-error path below
                                // does the same, so only a server refusal clears the session.
                                notifyPreLoginResult(LoginCode.createCode(Code.ERR_UNKNOWN.Value(), null), false);
                            } else {
                                notifyLoginResult(LoginCode.createCode(Code.ERR_UNKNOWN.Value(), null), false);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (fromLoginActivity) {
                            notifyPreLoginResult(LoginCode.createCode(Code.ERR_UNKNOWN.Value(), null), false);
                        } else {
                            notifyLoginResult(LoginCode.createCode(Code.ERR_UNKNOWN.Value(), null), false);
                        }
                        HLog.error(TAG, "doAutoLogin response error failed %s", volleyError);
                    }
                }, false, false);
    }

    /**
     * Registers an account from a password and patcha. Success stores a session under the
     * server-assigned number and publishes two events: EVENT_REGISTET, then EVENT_PRE_LOGIN.
     */
    private void doQuickRegister(final String passwd, String patcha) {
        if (UtilsFunction.empty("email9527") || UtilsFunction.empty(passwd)) {
            notifyRegResult(RegCode.createClientError("参数错误"));
            return;
        }
        HLog.info(TAG, "quickRegister");

        // openid and access_token both carry DEFAULT_OPENID. imei comes from
        // UtilsAndroid.fetchImei() and is sent as returned.
        Map<String, String> param = new HashMap<String, String>();
        param.put("openid", DEFAULT_OPENID);
        param.put("access_token", DEFAULT_OPENID);
        param.put("apk_id", SdkConfig.getInstance().getApkId());
        param.put("password", passwd);
        param.put("patcha", patcha);
        param.put("imei", UtilsAndroid.fetchImei());

        SdkHttp.getInstance().performPostStringRequest(toVersion(LoginUri.QUICKREGISTER_URL), null, param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            HLog.info(TAG, "doQuickRegister response %s", s);
                            SessionInfo sessionInfo = Json.parseJsonObject(s, SessionInfo.class);
                            // A successful reply without a user object is not treated as success;
                            // it falls through to the last branch and reports the server's code
                            // and msg.
                            if (sessionInfo != null && sessionInfo.isSucc() && sessionInfo.user != null) {
                                // The new account name is the user's number turned to text, e.g.
                                // number 123456 is stored as "123456" with the typed password.
                                Session.sharedSession().setSessionInfo(String.valueOf(sessionInfo.user.number), passwd, sessionInfo);
                                notifyRegResult(RegCode.createSuccCode());
                                // Sent after the register result so listeners see the registration
                                // first and then a successful pre-login with bindSuggest false.
                                notifyPreLoginResult(LoginCode.createSuccCode(), false);
                            } else if (sessionInfo != null && !sessionInfo.isSucc()
                                    && (sessionInfo.code == Code.ERR_PATCH_ERROR.Value()
                                    || sessionInfo.code == Code.ERR_PATCH_NULL.Value())) {
                                // Same patcha handling as loginStepOne: both patcha codes get one
                                // fixed message.
                                notifyRegResult(RegCode.createCode(sessionInfo.code, "请输入正确的验证码"));
                            } else {
                                String msg = sessionInfo == null ? "服务器未知错误" : sessionInfo.msg;
                                int code = sessionInfo == null ? Code.ERR_UNKNOWN.Value() : sessionInfo.code;
                                notifyRegResult(RegCode.createCode(code, msg));
                            }
                        } catch(Exception e) {
                            HLog.error(TAG, "doQuickRegister failed %s", e);
                            notifyRegResult(RegCode.createClientError("请求超时"));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        HLog.error(TAG, "doAutoLogin response error failed %s", volleyError);
                        notifyRegResult(RegCode.createClientError("请求超时"));
                    }
                }, false, false);
    }

    /**
     * Requests a registration patcha URL. refresh adds refresh=1, and without it the param map is
     * sent empty. The result goes out as EVENT_PATCHA with the URL on success and null otherwise.
     */
    public void getRegPatcha(boolean refresh) {
        Map<String, String> param = new HashMap<String, String>();
        if (refresh) {
            param.put("refresh", "1");
        }

        SdkHttp.getInstance().performPostStringRequest(toVersion(LoginUri.PATCH_REG_URL), null, param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            HLog.info(TAG, "getRegPatcha response %s", s);
                            // The inner try covers JSON parsing and reports a parse-failure
                            // message. The outer try only catches what escapes it, such as an
                            // exception raised while publishing the event.
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                int status = jsonObject.optInt("status");
                                // optInt gives 0 when status is missing or not a number, so only
                                // an explicit status 1 counts as success; any other reply becomes
                                // a failure with the server's code and msg, which default to 0 and
                                // an empty string.
                                if (status == 1) {
                                    String url = jsonObject.optString("url");
                                    notifyPatchaResult(LoginCode.createSuccCode(), url);
                                } else {
                                    notifyPatchaResult(LoginCode.createCode(jsonObject.optInt("code"), jsonObject.optString("msg")), null);
                                }
                            } catch (Exception exception) {
                                HLog.error(TAG, "getRegPatcha failed %s", exception);
                                notifyPatchaResult(LoginCode.createClientError("返回结果解析失败"), null);
                            }
                        } catch (Exception e) {
                            HLog.error(TAG, "getRegPatcha failed %s", e);
                            notifyPatchaResult(LoginCode.createClientError("请求超时"), null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        HLog.error(TAG, "getRegPatcha response error failed %s", volleyError);
                        notifyPatchaResult(LoginCode.createClientError("请求超时"), null);
                    }
                }, false, false);

    }

    /**
     * Same shape as getRegPatcha but against the login patcha endpoint, with the account added.
     * account is put into the map even when null.
     */
    public void getLoginPatcha(String account, boolean refresh) {
        Map<String, String> param = new HashMap<String, String>();
        if (refresh) {
            param.put("refresh", "1");
        }
        param.put("account", account);

        SdkHttp.getInstance().performPostStringRequest(toVersion(LoginUri.PATCH_LOGIN_URL), null, param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            HLog.info(TAG, "getLoginPatcha response %s", s);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                int status = jsonObject.optInt("status");
                                // code and msg are read up front so the failure branch uses them.
                                // On status 1 they are read but unused.
                                int errCode = jsonObject.optInt("code");
                                String msg = jsonObject.optString("msg");
                                if (status == 1) {
                                    String url = jsonObject.optString("url");
                                    notifyPatchaResult(LoginCode.createSuccCode(), url);
                                } else {
                                    notifyPatchaResult(LoginCode.createCode(errCode, msg), null);
                                }
                            } catch (Exception exception) {
                                HLog.error(TAG, "getLoginPatcha failed %s", exception);
                                notifyPatchaResult(LoginCode.createClientError("返回结果解析失败"), null);
                            }
                        } catch (Exception e) {
                            HLog.error(TAG, "getLoginPatcha failed %s", e);
                            notifyPatchaResult(LoginCode.createClientError("请求超时"), null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        HLog.error(TAG, "getLoginPatcha response error failed %s", volleyError);
                        notifyPatchaResult(LoginCode.createClientError("请求超时"), null);
                    }
                }, false, false);

    }

    /**
     * Binds a phone to the logged-in account with a vcode. Every outcome is published as
     * EVENT_BIND together with the phone, so the listener knows which number the result refers to.
     */
    private void doBingPhone(final String phone, String vcode) {
        String key = Session.sharedSession().getToken();
        if (UtilsFunction.empty(key)) {
            // String.valueOf turns a null phone into the text "null" for this event only; the
            // network paths pass phone unchanged.
            notifyBindResult(BindCode.createCode(Code.ERR_BIND_OTHER.Value(), "会话失效,请重新登录"), String.valueOf(phone));
            return;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("token", key);
        param.put("apk_id", SdkConfig.getInstance().getApkId());
        param.put("phone", phone);
        param.put("vcode", vcode);

        SdkHttp.getInstance().performPostStringRequest(toVersion(LoginUri.PHONE_BIND_URL), null, param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            HLog.info(TAG, "doBingPhone response %s", s);
                            BindInfo bindInfo = Json.parseJsonObject(s, BindInfo.class);
                            if (bindInfo == null) {
                                notifyBindResult(BindCode.createClientError("返回结果解析失败"), phone);
                            } else if (bindInfo.isSucc()) {
                                // Only a successful bind updates Session with the new phone.
                                Session.sharedSession().setSessionInfoWhenBindPhone(phone);
                                notifyBindResult(BindCode.createSuccCode(), phone);
                            } else {
                                // A non-null bindByNumber means the number already belongs to
                                // another account. The message embeds that account and the code is
                                // forced to ERR_BIND_OTHER whatever the server sent, e.g.
                                // bindByNumber 1001 produces a message ending with (1001).
                                if (bindInfo.bindByNumber != null) {
                                    String msg = "该手机已被其他账号(" + bindInfo.bindByNumber + ")绑定过了";
                                    notifyBindResult(BindCode.createCode(Code.ERR_BIND_OTHER.Value(), msg), phone);
                                } else {
                                    notifyBindResult(BindCode.createCode(bindInfo.code, bindInfo.msg), phone);
                                }
                            }
                        } catch (Exception e) {
                            HLog.error(TAG, "doBingPhone failed %s", e);
                            notifyBindResult(BindCode.createClientError("返回结果解析失败"), phone);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        HLog.error(TAG, "doBingPhone response error failed %s", volleyError);
                        notifyBindResult(BindCode.createClientError("请求超时"), phone);
                    }
                }, false, false);
    }


    /**
     * Builds or reuses the HlxToken for the current session. It returns null when there is no
     * token or no user info. An empty token string is not null, so it still yields a token with
     * len 0, unlike isLogin().
     */
    public HlxToken getToken() {
        String key = Session.sharedSession().getToken();
        if (key == null) {
            HLog.info(TAG, "[getToken] token is " + key);
            return null;
        }
        LoginUserInfo userInfo = Session.sharedSession().getLoginUserInfo();
        if (userInfo == null) {
            HLog.info(TAG, "[getToken] userInfo is " + userInfo);
            return null;
        }
        // Cache hit only when the stored key equals the current session token by value. A new
        // login with a different token rebuilds it.
        if (mHlxToken != null && mHlxToken.key.equals(key)) {
            return mHlxToken;
        }
        HlxToken token = new HlxToken();
        token.len = key.length();
        token.key = key;
        token.apk_id = SdkConfig.getInstance().getApkId();
        token.uid = userInfo.uid;
        // device_code uses the same UtilsAndroid.getDeviceId() value that toVersion puts into each
        // URL.
        token.device_code = UtilsAndroid.getDeviceId();
        mHlxToken = token;
        return mHlxToken;
    }

    /**
     * Asks the server whether the current token and uid still match. The result is EVENT_VERIFY
     * with a boolean and a text that uses the latest account on success.
     */
    private void doVerify() {
        // getToken() is called again for the key and the uid below. Each call reuses mHlxToken as
        // long as the session token is unchanged.
        if (getInstance().getToken() == null) {
            EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_VERIFY, false, "会话失效,请重新登录");
            return;
        }
        // Captured before the request so the messages in the callback name the account as it was
        // when verify was called.
        final String email = Session.sharedSession().getLatestAccount();

        Map<String, String> param = new HashMap<String, String>();
        param.put("token", getInstance().getToken().key);
        param.put("apk_id", SdkConfig.getInstance().getApkId());
        param.put("uid", String.valueOf(getInstance().getToken().uid));

        SdkHttp.getInstance().performPostStringRequest(toVersion(LoginUri.VERIFY_URL), null, param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            HLog.info(TAG, "bind response %s", s);
                            SimpleBaseInfo sessionInfo = Json.parseJsonObject(s, SimpleBaseInfo.class);
                            if (sessionInfo != null && sessionInfo.isSucc()) {
                                EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_VERIFY, true, email + " 检验成功");
                            } else {
                                // The server's msg is preferred; the account-based fallback is
                                // used only when the reply did not parse.
                                String msg = sessionInfo == null ? email + " 检验失败" : sessionInfo.msg;
                                EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_VERIFY, false, msg);
                            }
                        } catch (Exception e) {
                            EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_VERIFY, false, "请求超时");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_VERIFY, false, "请求超时");
                    }
                }, false, false);
    }

    /**
     * Ends the session locally at once and tells the server in the background. The server reply is
     * only logged and cannot undo the local logout.
     */
    private void doLogout() {
        final String key = Session.sharedSession().getToken();
        // With no token there is nothing to send: the session is cleared and no EVENT_LOGOUT is
        // published on this path.
        if (key == null || key.length() == 0) {
            Session.sharedSession().clear();
            return;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("token", key);
        param.put("apk_id", SdkConfig.getInstance().getApkId());

        SdkHttp.getInstance().performPostStringRequest(toVersion(LoginUri.LOGOUT_URL), null, param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            HLog.info(TAG, "logout response %s", s);
                            SimpleBaseInfo sessionInfo = Json.parseJsonObject(s, SimpleBaseInfo.class);
                            if (sessionInfo == null || !sessionInfo.isSucc()) {
                                String msg = sessionInfo == null ? "" : sessionInfo.msg;
                                int code = sessionInfo == null ? Code.ERR_UNKNOWN.Value() : sessionInfo.code;
                                HLog.error(TAG, "logout response error failed code %d, msg %s ", code, msg);
                            }
                        } catch (Exception e) {
                            HLog.error(TAG, "logout failed %s", e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        HLog.error(TAG, "logout response error failed %s", volleyError);
                    }
                }, false, false);

        // Runs right after the request is queued, without waiting for the reply. The token was
        // already copied into param, so clearing Session here does not affect the request in
        // flight.
        EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_LOGOUT);
        Session.sharedSession().clear();
    }

    /**
     * Loads profile data for an explicit token and uid, which need not be the current session's.
     * EVENT_PROFILE carries success, the ProfileInfo or null, and a jumpToLogin flag.
     */
    private void doProfile(String token, long uid) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("token", token);
        param.put("apk_id", SdkConfig.getInstance().getApkId());
        param.put("uid", String.valueOf(uid));

        SdkHttp.getInstance().performPostStringRequest(toVersion(LoginUri.PROFILE_URL), null, param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            HLog.info(TAG, "doProfile response %s", s);
                            ProfileInfo pinfo = Json.parseJsonObject(s, ProfileInfo.class);
                            if (pinfo != null && pinfo.isSucc()) {
                                notifyProfileResult(true, pinfo, false);
                            } else {
                                // jumpToLogin is true only when the server answered but not with
                                // success, or the body did not parse. Exceptions and network
                                // errors below keep it false.
                                notifyProfileResult(false, null, true);
                            }
                        } catch (Exception e) {
                            HLog.error(TAG, "doProfile failed %s", e);
                            notifyProfileResult(false, null, false);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        HLog.error(TAG, "doProfile response error failed %s", volleyError);
                        notifyProfileResult(false, null, false);
                    }
                }, false, false);
    }

    /**
     * Asks the server to send a vcode to the given phone for the logged-in account. Only a boolean
     * and a message reach listeners through EVENT_VCODE.
     */
    private void doGetPhoneVcode(String account) {
        final String key = Session.sharedSession().getToken();
        if (key == null || key.length() == 0) {
            notifyVcodeResult(false, "会话失效，请重新登录");
            return;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("token", key);
        param.put("apk_id", SdkConfig.getInstance().getApkId());
        param.put("phone", account);

        SdkHttp.getInstance().performPostStringRequest(toVersion(LoginUri.PHONE_VCODE_URL), null, param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            HLog.info(TAG, "doGetPhoneVcode response %s", s);
                            // The reply is read as BindInfo; only isSucc() and msg are used here.
                            BindInfo sessionInfo = Json.parseJsonObject(s, BindInfo.class);
                            if (sessionInfo != null && sessionInfo.isSucc()) {
                                notifyVcodeResult(true, "请求已发送。稍后请到手机中查看信息。");
                            } else {
                                notifyVcodeResult(false, sessionInfo != null ? sessionInfo.msg : "请求失败请重试");
                            }
                        } catch (Exception e) {
                            HLog.error(TAG, "doGetPhoneVcode failed %s", e);
                            notifyVcodeResult(false, "请求超时");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        HLog.error(TAG, "doGetPhoneVcode response error failed %s", volleyError);
                        notifyVcodeResult(false, "请求超时");
                    }
                }, false, false);
    }

    /**
     * Changes the password of the logged-in account. On success the locally stored password for
     * the latest account is replaced in both stores so later saved-password logins use the new
     * one.
     */
    private void doChangePwd(String curPwd, final String newPwd) {
        final String key = Session.sharedSession().getToken();
        if (key == null || key.length() == 0) {
            notifyChangePwdResult(false, "会话失效,请重新登录");
            return;
        }

        Map<String, String> param = new HashMap<String, String>();
        param.put("token", key);
        param.put("apk_id", SdkConfig.getInstance().getApkId());
        param.put("cur_passwd", curPwd);
        param.put("new_passwd", newPwd);

        // Read before the request so the password update applies to the account that was current
        // when the change was asked for, even if the session changes while waiting.
        final String latestAccount = Session.sharedSession().getLatestAccount();

        SdkHttp.getInstance().performPostStringRequest(toVersion(LoginUri.CHANGE_PASSWORD), null, param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            HLog.info(TAG, "doChangePwd response %s", s);
                            SimpleBaseInfo simpleBaseInfo = Json.parseJsonObject(s, SimpleBaseInfo.class);
                            if (simpleBaseInfo != null && simpleBaseInfo.isSucc()) {
                                // Both stores are updated in turn with the same account and new
                                // password. If the first call throws, the second is skipped and
                                // the catch reports failure even though the server accepted the
                                // change.
                                SessionStorage.shareInstance().replacePwd(latestAccount, newPwd);
                                AccountStorage.shareInstance().replacePwd(latestAccount, newPwd);
                                notifyChangePwdResult(true, "密码修改成功");
                            } else {
                                notifyChangePwdResult(false, simpleBaseInfo != null ? simpleBaseInfo.msg : "请求失败请重试");
                            }
                        } catch (Exception e) {
                            HLog.error(TAG, "doChangePwd failed %s", e);
                            notifyChangePwdResult(false, "请求超时");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        HLog.error(TAG, "doChangePwd response error failed %s", volleyError);
                        notifyChangePwdResult(false, "请求超时");
                    }
                }, false, false);
    }

    /**
     * First step of password recovery. Like the other findPwd steps it only posts proc_id plus its
     * own fields and reports EVENT_FIND_PWD. The unversioned LoginUri constant in the event tells
     * listeners which step answered, so one listener can drive the whole flow.
     */
    public void doFindPwd(String proc_id, String account, String patcha) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("proc_id", proc_id);
        param.put("account", account);
        param.put("patcha", patcha);

        SdkHttp.getInstance().performPostStringRequest(toVersion(LoginUri.FORPWD_URL), null, param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            HLog.info(TAG, "doFindpwd response %s", s);
                            FindPwdInfo findPwdInfo = Json.parseJsonObject(s, FindPwdInfo.class);
                            if (findPwdInfo != null) {
                                // Any parsed reply is forwarded, failed ones too, so the listener
                                // can read the server's fields from FindPwdInfo. Only an
                                // unparsable body yields a null info.
                                notifyFindPwdResult(findPwdInfo.isSucc(), LoginUri.FORPWD_URL, findPwdInfo);
                            } else {
                                notifyFindPwdResult(false, LoginUri.FORPWD_URL, null);
                            }
                        } catch (Exception e) {
                            HLog.error(TAG, "doFindpwd failed %s", e);
                            notifyFindPwdResult(false, LoginUri.FORPWD_URL, null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        HLog.error(TAG, "doFindpwd response error failed %s", volleyError);
                        notifyFindPwdResult(false, LoginUri.FORPWD_URL, null);
                    }
                }, false, false);
    }

    /**
     * Recovery-step patcha for the given proc_id; refresh adds refresh=1, same as the other patcha
     * calls.
     */
    private void doFindPwdPatcha(final String proc_id, boolean refresh) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("proc_id", proc_id);
        if (refresh) {
            param.put("refresh", "1");
        }

        SdkHttp.getInstance().performPostStringRequest(toVersion(LoginUri.FORPWD_PATCHA), null, param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            HLog.info(TAG, "doFindPwdPatcha response %s", s);
                            FindPwdInfo findPwdInfo = Json.parseJsonObject(s, FindPwdInfo.class);
                            if (findPwdInfo != null ) {
                                notifyFindPwdResult(findPwdInfo.isSucc(), LoginUri.FORPWD_PATCHA, findPwdInfo);
                            } else {
                                notifyFindPwdResult(false, LoginUri.FORPWD_PATCHA, null);
                            }
                        } catch (Exception e) {
                            HLog.error(TAG, "doFindPwdPatcha failed %s", e);
                            notifyFindPwdResult(false, LoginUri.FORPWD_PATCHA, null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        HLog.error(TAG, "doFindPwdPatcha response error failed %s", volleyError);
                        notifyFindPwdResult(false, LoginUri.FORPWD_PATCHA, null);
                    }
                }, false, false);

    }

    /**
     * Recovery step that asks the server to send a message to the phone linked to proc_id; only
     * proc_id is sent.
     */
    private void doFindPwdSendPhone(final String proc_id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("proc_id", proc_id);

        SdkHttp.getInstance().performPostStringRequest(toVersion(LoginUri.FORPWD_SEND_PHONE), null, param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            HLog.info(TAG, "doFindPwdSendPhone response %s", s);
                            FindPwdInfo findPwdInfo = Json.parseJsonObject(s, FindPwdInfo.class);
                            if (findPwdInfo != null ) {
                                notifyFindPwdResult(findPwdInfo.isSucc(), LoginUri.FORPWD_SEND_PHONE, findPwdInfo);
                            } else {
                                notifyFindPwdResult(false, LoginUri.FORPWD_SEND_PHONE, null);
                            }
                        } catch (Exception e) {
                            HLog.error(TAG, "doFindPwdSendPhone failed %s", e);
                            notifyFindPwdResult(false, LoginUri.FORPWD_SEND_PHONE, null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        HLog.error(TAG, "doFindPwdSendPhone response error failed %s", volleyError);
                        notifyFindPwdResult(false, LoginUri.FORPWD_SEND_PHONE, null);
                    }
                }, false, false);

    }

    /**
     * Recovery step that checks the vcode for proc_id; the result is tagged with
     * FORPWD_VERIFY_PHONE.
     */
    private void doFindPwdVerifyPhone(final String proc_id, final String vcode) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("proc_id", proc_id);
        param.put("vcode", vcode);

        SdkHttp.getInstance().performPostStringRequest(toVersion(LoginUri.FORPWD_VERIFY_PHONE), null, param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            HLog.info(TAG, "doFindPwdVerifyPhone response %s", s);
                            FindPwdInfo findPwdInfo = Json.parseJsonObject(s, FindPwdInfo.class);
                            if (findPwdInfo != null ) {
                                notifyFindPwdResult(findPwdInfo.isSucc(), LoginUri.FORPWD_VERIFY_PHONE, findPwdInfo);
                            } else {
                                notifyFindPwdResult(false, LoginUri.FORPWD_VERIFY_PHONE, null);
                            }
                        } catch (Exception e) {
                            HLog.error(TAG, "doFindPwdVerifyPhone failed %s", e);
                            notifyFindPwdResult(false, LoginUri.FORPWD_VERIFY_PHONE, null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        HLog.error(TAG, "doFindPwdVerifyPhone response error failed %s", volleyError);
                        notifyFindPwdResult(false, LoginUri.FORPWD_VERIFY_PHONE, null);
                    }
                }, false, false);
    }

    /**
     * Final recovery step. On success it also updates the locally stored password so saved
     * credentials match the new one.
     */
    private void doFindPwdReset(final String proc_id, final String newPwd) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("proc_id", proc_id);
        param.put("new_passwd", newPwd);

        SdkHttp.getInstance().performPostStringRequest(toVersion(LoginUri.FORPWD_RESET), null, param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            HLog.info(TAG, "doFindPwdReset response %s", s);
                            FindPwdInfo findPwdInfo = Json.parseJsonObject(s, FindPwdInfo.class);
                            if (findPwdInfo != null ) {
                                if (findPwdInfo.isSucc()) {
                                    // The account comes from FindPwdHelper, not from Session,
                                    // because recovery runs without a login. When it is null only
                                    // the local update is skipped; the event is still sent.
                                    String account = FindPwdHelper.getInstance().getAccount();
                                    if (account != null) {
                                        SessionStorage.shareInstance().replacePwd(account, newPwd);
                                        AccountStorage.shareInstance().replacePwd(account, newPwd);
                                    }
                                }
                                notifyFindPwdResult(findPwdInfo.isSucc(), LoginUri.FORPWD_RESET, findPwdInfo);
                            } else {
                                notifyFindPwdResult(false, LoginUri.FORPWD_RESET, null);
                            }
                        } catch (Exception e) {
                            HLog.error(TAG, "doFindPwdReset failed %s", e);
                            notifyFindPwdResult(false, LoginUri.FORPWD_RESET, null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        HLog.error(TAG, "doFindPwdReset response error failed %s", volleyError);
                        notifyFindPwdResult(false, LoginUri.FORPWD_RESET, null);
                    }
                }, false, false);

    }

    /**
     * Uploads usage records and deletes their rows from UsageDb only after the server reports
     * success. On failure or error nothing is deleted, so the rows stay in the database. ids is
     * not checked against list; it is passed to deleteInfo as given.
     */
    public void statOnline(List<UsageBean> list, final List<Integer> ids) {
        // An empty list sends nothing; a null list throws here, before any request.
        if (list.isEmpty()) {
            return;
        }
        // The device model is cut to at most 100 characters by getLimitString before it is sent.
        String device_model = UtilsString.getLimitString(UtilsAndroid.getModel(), 100);
        // 格式: uid,starttime,endtime，多条记录以 $ 分隔
        StringBuilder stringBuilder = new StringBuilder();
        // The first record is written without a separator and every later one is preceded by $.
        // Two records (uid 7, 100, 200) and (uid 7, 300, 400) give "7,100,200$7,300,400".
        stringBuilder.append(list.get(0).uid).append(",").append(list.get(0).starttime).append(",").append(list.get(0).endtime);
        for (int i = 1; i < list.size(); i++) {
            stringBuilder.append("$").append(list.get(i).uid).append(",").append(list.get(i).starttime).append(",").append(list.get(i).endtime);
        }
        HLog.info(TAG, "data length %d", stringBuilder.toString().length());

        Map<String, String> param = new HashMap<String, String>();
        param.put("apk_id", SdkConfig.getInstance().getApkId());
        param.put("data", stringBuilder.toString());
        param.put("device_model", device_model);

        SdkHttp.getInstance().performPostStringRequest(toVersion(LoginUri.STAT_ONLINE), null, param,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            HLog.info(TAG, "statOnline response %s", s);
                            SimpleBaseInfo simpleBaseInfo = Json.parseJsonObject(s, SimpleBaseInfo.class);
                            if (simpleBaseInfo != null && simpleBaseInfo.isSucc()) {
                                UsageDb.getInstance().deleteInfo(ids, null);
                            }
                        } catch (Exception e) {
                            HLog.error(TAG, "statOnline failed %s", e);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        HLog.error(TAG, "statOnline response error failed %s", volleyError);
                    }
                }, false, false);
    }

    /**
     * All notify helpers post to EventNotifyCenter on the UI thread. Each passes its arguments in
     * a fixed order after the event id, and listeners must read them in that same order.
     */
    private void notifyPreLoginResult(final LoginCode loginCode, final boolean bindSuggest) {
        EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_PRE_LOGIN, loginCode, bindSuggest);
    }

    /**
     * The second argument is the fromLoginActivity flag, which doAutoLogin always passes as false
     * on this route.
     */
    private void notifyLoginResult(final LoginCode loginCode, final boolean fromLoginActivity) {
        EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_LOGIN, loginCode, fromLoginActivity);
    }

    private void notifyRegResult(final RegCode regCode) {
        EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_REGISTET, regCode);
    }

    private void notifyPatchaResult(final LoginCode code, final String url) {
        EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_PATCHA, code, url);
    }

    /**
     * newAccount is the phone number the bind result refers to.
     */
    private void notifyBindResult(final BindCode code, final String newAccount) {
        EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_BIND, code, newAccount);
    }

    private void notifyProfileResult(final boolean succ, final ProfileInfo info, final boolean jumpToLogin) {
        EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_PROFILE, succ, info, jumpToLogin);
    }

    /**
     * url is the unversioned LoginUri constant of the step, used by listeners to tell recovery
     * steps apart, not the address that was called.
     */
    private void notifyFindPwdResult(final boolean succ, final String url, final FindPwdInfo info) {
        EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_FIND_PWD, succ, url, info);
    }

    private void notifyVcodeResult(final boolean succ, final String msg) {
        EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_VCODE, succ, msg);
    }

    private void notifyChangePwdResult(final boolean succ, final String msg) {
        EventNotifyCenter.notifyEventUiThread(SdkEvent.class, SdkEvent.EVENT_CHANGE_PWD, succ, msg);
    }

    /**
     * Adds the same three query parameters to every endpoint, after any already present. For
     * example an endpoint with no query becomes that endpoint followed by
     * ?app_version=3.9&platform=2&device_code= and the device id, with values encoded by
     * Uri.Builder.
     */
    private String toVersion(String uri) {
        Uri.Builder builder = Uri.parse(uri).buildUpon();
        builder.appendQueryParameter("app_version", "3.9");
        builder.appendQueryParameter("platform", "2");
        builder.appendQueryParameter("device_code", UtilsAndroid.getDeviceId());
        return builder.toString();
    }

    /**
     * Opens LoginActivity from the given context and passes finishOnTouchOutside under the extra
     * key FINISHONTOUCHOUTSIDE, which the activity has to read with that exact key.
     */
    public void goToLoginActivity(Context context, boolean finishOnTouchOutside) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("FINISHONTOUCHOUTSIDE", finishOnTouchOutside);
        context.startActivity(intent);
    }

}

/*
 * The session reply: a token, the user record and the bind hint, on top of the BaseInfo envelope.
 */
package com.alnora.sdk.login;

import com.alnora.sdk.module.BaseInfo;

/**
 * Reply of login, auto-login and quick register. bindSuggest 1 asks the UI to suggest binding a phone.
 */
public class SessionInfo extends BaseInfo {
    public String token;
    public LoginUserInfo user;
    public int bindSuggest;

    public SessionInfo() {
    }

    @Override
    public String toString() {
        // Leaves the token out of the printed text, so logging a reply does not show it.
        return "SessionInfo{status=" + status + ", code=" + code + ", msg=" + msg + ", user=" + user
                + ", bindSuggest=" + bindSuggest + "}";
    }
}

/*
 * A plain record of the logged-in user's ids, phone and email, with public fields.
 */
package com.alnora.sdk.login;

/**
 * The logged-in account: the user object of SessionInfo, also kept as JSON per account.
 */
public class LoginUserInfo {
    public long uid;
    public long number;
    public String phone;
    public String email;

    public LoginUserInfo() {
    }

    @Override
    public String toString() {
        // Prints phone and email as they are, so a null one shows as null.
        return "LoginUserInfo{uid=" + uid + ", number=" + number + ", phone=" + phone + ", email=" + email + "}";
    }
}

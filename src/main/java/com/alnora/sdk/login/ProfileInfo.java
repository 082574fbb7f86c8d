/*
 * A BaseInfo reply envelope that carries the account's phone and email.
 */
package com.alnora.sdk.login;

import com.alnora.sdk.module.BaseInfo;

public class ProfileInfo extends BaseInfo {
    public String phone;
    public String email;

    public ProfileInfo() {
    }
}

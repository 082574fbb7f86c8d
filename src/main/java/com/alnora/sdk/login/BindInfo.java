/*
 * The bind reply: the BaseInfo status, code and msg, plus bindByNumber.
 */
package com.alnora.sdk.login;

import com.alnora.sdk.module.BaseInfo;

/**
 * Reply of phone bind and phone vcode. bindByNumber is the account that already bound the phone.
 */
public class BindInfo extends BaseInfo {
    public String bindByNumber;

    public BindInfo() {
    }
}

/*
 * A BaseInfo that carries one text value.
 */
package com.alnora.sdk.floatview;

import com.alnora.sdk.module.BaseInfo;

/**
 * Customer-service or contact text from the contacts replies.
 */
public class CustomerBean extends BaseInfo {
    public String text;

    public CustomerBean() {
    }
}

/*
 * Validates text with regexes that must match the whole string, and offers truncation and a
 * clipboard copy.
 */
package com.alnora.sdk.framework.base.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.regex.Pattern;

public class UtilsString {

    private static final Pattern NUMBER = Pattern.compile("\\d+");
    private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    // 手机号：1 开头的 11 位数字
    private static final Pattern PHONE = Pattern.compile("1\\d{10}");

    /** Digits only, at least one. */
    public static boolean validNumber(String s) {
        return s != null && NUMBER.matcher(s).matches();
    }

    public static boolean validEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /** An email at qq.com. */
    public static boolean validQQEmail(String s) {
        return validEmail(s) && s.toLowerCase().endsWith("@qq.com");
    }

    public static boolean validPhoneNum(String s) {
        return s != null && PHONE.matcher(s).matches();
    }

    /** s cut to at most maxLen characters. */
    public static String getLimitString(String s, int maxLen) {
        if (s == null || s.length() <= maxLen) {
            return s;
        }
        // Counts UTF-16 chars: getLimitString("abcdef", 3) gives "abc".
        return s.substring(0, maxLen);
    }

    public static void copyToClipbord(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}

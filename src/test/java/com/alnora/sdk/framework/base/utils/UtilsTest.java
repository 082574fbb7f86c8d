/*
 * Pins the small static helpers: MD5 as lowercase hex, phone, email and digit-only validation,
 * prefix truncation, and the age text for notice times.
 */
package com.alnora.sdk.framework.base.utils;

import static org.junit.Assert.*;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

public class UtilsTest {

    @Test
    public void md5IsLowercaseHexOfTheUtf8Bytes() {
        // Expected values are fixed digests; the "168" case checks that bytes below 0x10 keep
        // their leading zero, so the result is always 32 characters.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", UtilsMD5.getMD5String(""));
        assertEquals("e5e86212b9af265ceaa0d65f329d0f32", UtilsMD5.getMD5String("secret1"));
        // Non-ASCII input is hashed from its UTF-8 bytes.
        assertEquals("d18902dd4cc8df459a9e769dc749888d", UtilsMD5.getMD5String("密码123"));
        assertEquals("leading zero bytes kept", "006f52e9102a8d3be2fe5614f42ba989", UtilsMD5.getMD5String("168"));
    }

    @Test
    public void accountAndPasswordRules() {
        // A valid phone number has exactly 11 digits and starts with 1; null gives false instead
        // of throwing.
        assertTrue(UtilsString.validPhoneNum("13800138000"));
        assertFalse("10 digits", UtilsString.validPhoneNum("1380013800"));
        assertFalse("12 digits", UtilsString.validPhoneNum("138001380001"));
        assertFalse("not 1…", UtilsString.validPhoneNum("23800138000"));
        assertFalse("an 8-digit account number", UtilsString.validPhoneNum("60180001"));
        assertFalse(UtilsString.validPhoneNum(null));

        // The domain needs a dot, and the address needs an @.
        assertTrue(UtilsString.validEmail("player.one+x@mail.example.com"));
        assertFalse(UtilsString.validEmail("player@localhost"));
        assertFalse(UtilsString.validEmail("player.example.com"));
        assertFalse(UtilsString.validEmail(null));
        // The QQ domain is matched without regard to case.
        assertTrue(UtilsString.validQQEmail("12345@QQ.com"));
        assertFalse(UtilsString.validQQEmail("12345@163.com"));
        assertFalse(UtilsString.validQQEmail("qq.com"));

        // At least one character, all digits; empty and null are both false.
        assertTrue("a password of digits only", UtilsString.validNumber("123456"));
        assertFalse(UtilsString.validNumber("abc123"));
        assertFalse(UtilsString.validNumber(""));
        assertFalse(UtilsString.validNumber(null));

        // Keeps the first n characters; shorter input comes back unchanged and null passes
        // through.
        assertEquals("abc", UtilsString.getLimitString("abcdef", 3));
        assertEquals("ab", UtilsString.getLimitString("ab", 3));
        assertNull(UtilsString.getLimitString(null, 3));
    }

    @Test
    public void noticeTimesReadAsAge() {
        // now is read once and every time is an offset from it: 30 s back gives the just-now text,
        // 5 min 1 s back gives a minute count, and 400 days back falls back to a yyyy-MM-dd date
        // in the default locale.
        long now = System.currentTimeMillis();
        assertEquals("刚刚", UtilsText.smartTime(now - 30 * 1000L));
        assertEquals("5分钟前", UtilsText.smartTime(now - 5 * 60 * 1000L - 1000));
        long old = now - 400L * 24 * 3600 * 1000;
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(old)), UtilsText.smartTime(old));
    }
}

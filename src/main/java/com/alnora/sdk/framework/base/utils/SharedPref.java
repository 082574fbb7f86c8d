/*
 * Stores string values in a caller-supplied SharedPreferences; the constructor is protected, so
 * subclasses choose the file.
 */
package com.alnora.sdk.framework.base.utils;

import android.content.SharedPreferences;

/**
 * String values in the SharedPreferences it is given; a missing key reads as null.
 */
public class SharedPref {
    private final SharedPreferences preferences;

    protected SharedPref(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so an immediate
        // getString already sees the value.
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}

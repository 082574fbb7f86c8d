/*
 * Wraps one shared Gson instance; parse failures are logged and turned into null, so callers test
 * for null instead of catching.
 */
package com.alnora.sdk.framework.base.json;

import com.alnora.sdk.framework.base.log.HLog;
import com.google.gson.Gson;

/**
 * JSON to and from beans with public fields, through Gson (static fields such as CREATOR are
 * skipped).
 */
public class Json {
    private static final String TAG = "Json";

    private static final Gson GSON = new Gson();

    /**
     * Returns null for null, empty or malformed text.
     */
    public static <T> T parseJsonObject(String json, Class<T> cls) {
        try {
            // Gson returns null for null or empty input and throws a RuntimeException subclass for
            // malformed text, which the catch below handles.
            return GSON.fromJson(json, cls);
        } catch (RuntimeException e) {
            HLog.error(TAG, "parse %s failed: %s", cls.getName(), e);
            return null;
        }
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}

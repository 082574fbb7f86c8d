/*
 * Sends every level through one log method that builds the tag and message and writes them with
 * Log.println.
 */
package com.alnora.sdk.framework.base.log;

import android.util.Log;

/**
 * Log wrapper. The tag is a String or any object (its class name is used); the text is formatted
 * with String.format only when args are given, and a trailing Throwable arg adds its stack trace.
 */
public class HLog {

    public static void verbose(Object tag, String fmt, Object... args) {
        log(Log.VERBOSE, tag, fmt, args);
    }

    public static void debug(Object tag, String fmt, Object... args) {
        log(Log.DEBUG, tag, fmt, args);
    }

    public static void info(Object tag, String fmt, Object... args) {
        log(Log.INFO, tag, fmt, args);
    }

    public static void error(Object tag, String fmt, Object... args) {
        log(Log.ERROR, tag, fmt, args);
    }

    private static void log(int priority, Object tag, String fmt, Object... args) {
        // A null tag is logged as "null" instead of throwing.
        String tagText = tag instanceof String ? (String) tag : (tag == null ? "null" : tag.getClass().getName());
        String msg = fmt;
        if (args != null && args.length > 0) {
            try {
                msg = String.format(fmt, args);
            } catch (Exception e) {
                // If formatting fails, for example "%d" given a String, the raw format and the
                // args list are logged so the line is not lost.
                msg = fmt + " " + java.util.Arrays.toString(args);
            }
            // The Throwable also counts as a format arg; extra args are ignored, so error(TAG,
            // "msg", e) formats fine and then gets the trace.
            Object last = args[args.length - 1];
            if (last instanceof Throwable) {
                msg = msg + "\n" + Log.getStackTraceString((Throwable) last);
            }
        }
        Log.println(priority, tagText, String.valueOf(msg));
    }
}

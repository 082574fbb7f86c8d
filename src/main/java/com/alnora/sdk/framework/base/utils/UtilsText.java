/*
 * Chooses a relative label by comparing the time with now and with local midnight.
 */
package com.alnora.sdk.framework.base.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UtilsText {

    /**
     * A short label for a time (epoch milliseconds): 刚刚, N分钟前, N小时前 within the day, 昨天, or the
     * date.
     */
    public static String smartTime(long time) {
        long diff = System.currentTimeMillis() - time;
        // Every branch requires diff >= 0, so a time in the future falls through to the date.
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff >= 0 && diff < 60 * 60 * 1000L) {
            // Integer division floors, so 150 seconds ago gives 2分钟前.
            return diff / (60 * 1000L) + "分钟前";
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long startOfToday = today.getTimeInMillis();
        if (diff >= 0 && time >= startOfToday) {
            // Reached only for at least an hour ago but after midnight; 3.5 hours ago gives 3小时前.
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        // At 00:30, a time 90 minutes earlier shows 昨天 rather than an hour count.
        if (diff >= 0 && time >= startOfToday - 24 * 60 * 60 * 1000L) {
            return "昨天";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }
}

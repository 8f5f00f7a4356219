package com.bd.loveguru.utils;

import android.content.Context;

/**
 * Turns a past moment into short relative text such as "5 minutes ago".
 */
public class PostUploadTime {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public PostUploadTime() {
    }

    /**
     * Relative text for {@code timeMillis} (epoch milliseconds) against now: "just now" under a
     * minute (and for times ahead of the clock), then minutes, hours, "yesterday" and days.
     */
    public static String getTimeAgo(long timeMillis, Context context) {
        long diff = System.currentTimeMillis() - timeMillis;
        if (diff < MINUTE) {
            return "just now";
        } else if (diff < HOUR) {
            return plural(diff / MINUTE, "minute");
        } else if (diff < DAY) {
            return plural(diff / HOUR, "hour");
        } else if (diff < 2 * DAY) {
            return "yesterday";
        }
        return plural(diff / DAY, "day");
    }

    private static String plural(long count, String unit) {
        return count + " " + unit + (count == 1 ? "" : "s") + " ago";
    }
}

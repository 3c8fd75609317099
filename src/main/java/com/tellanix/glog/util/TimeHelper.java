/*
 * Formats epoch milliseconds as text in the JVM's default time zone, either as ISO 8601 or in a
 * plain local form.
 */
package com.tellanix.glog.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeHelper {

    /**
     * ISO 8601 time in the default zone with milliseconds and offset, e.g.
     * "2019-01-14T10:04:30.123+08:00".
     */
    public static String getISO8601Timestamp(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        TimeZone zone = TimeZone.getDefault();
        format.setTimeZone(zone);
        // getOffset includes daylight saving at that instant: 19800000 ms is 330 minutes, written
        // "+05:30", and -210 minutes gives '-' followed by "03:30".
        int offsetMinutes = zone.getOffset(time) / (60 * 1000);
        char sign = offsetMinutes < 0 ? '-' : '+';
        offsetMinutes = Math.abs(offsetMinutes);
        return format.format(new Date(time))
                + String.format(Locale.US, "%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }

    /**
     * Local time as "yyyy-MM-dd HH:mm:ss", e.g. "2019-01-14 10:04:30".
     */
    public static String longToTimeString(long time) {
        // No zone is set, so the formatter uses the default zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        return format.format(new Date(time));
    }
}

/*
 * Static helpers that turn millisecond durations into clock text and timestamps into text with a
 * caller-chosen pattern.
 */
package app.ringtone.action;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Formatter;

/**
 * 时间转换器
 *
 */

public class TimeFormatter {

    public static String formatDuration(long duration) {
        // Integer division by 3,600,000 ms per hour; the remainder is then split into 60,000 ms
        // minutes and whole seconds, and leftover milliseconds are dropped.
        final int hour = (int) (duration / (60 * 1000 * 60));
        final int minute = (int) ((duration % (60 * 1000 * 60)) / (60 * 1000));
        final int second = (int) (((duration % (60 * 1000 * 60)) % (60 * 1000)) / 1000);
        Formatter formatter = new Formatter();
        // mm:ss, with the hours in front from one hour up: 65 s gives "01:05", 3725 s "1:02:05".
        formatter.format(hour > 0 ? "%d:%02d:%02d" : "%2$02d:%3$02d", hour, minute, second);
        return formatter.toString();
    }

    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat dateFormat = new SimpleDateFormat();

    public static String formatDate(long time, String pattern) {
        // One SimpleDateFormat is shared by every call, so each call sets its own pattern before
        // formatting.
        dateFormat.applyPattern(pattern);
        return dateFormat.format(time);
    }
}

/*
 * Checks TimeFormatter.formatDuration: milliseconds are shown as MM:SS, and as H:MM:SS from one
 * hour up.
 */
package app.ringtone.action;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatterDurationTest {

    @Test
    public void durationsShowMinutesAndSecondsAndHoursFromOneHourUp() {
        // 999 ms truncates to 0 seconds rather than rounding up.
        assertEquals("00:00", TimeFormatter.formatDuration(999));
        assertEquals("01:05", TimeFormatter.formatDuration(65_000));
        assertEquals("59:59", TimeFormatter.formatDuration(3_599_000));
        assertEquals("1:02:05", TimeFormatter.formatDuration(3_725_000));
    }
}

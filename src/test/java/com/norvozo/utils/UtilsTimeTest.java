/*
 * Checks UtilsTime's day countdown between two calendars, its Italian month names and its parsing
 * of datetime strings.
 */
package com.norvozo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class UtilsTimeTest {

    /**
     * Works on a clone so the start calendar shared by the assertions is never moved.
     */
    private static GregorianCalendar hoursFrom(GregorianCalendar start, int hours) {
        GregorianCalendar cal = (GregorianCalendar) start.clone();
        cal.add(Calendar.HOUR_OF_DAY, hours);
        return cal;
    }

    @Test
    public void countdownIsSignedWholeDaysTruncatedTowardZero() {
        GregorianCalendar now = new GregorianCalendar(2026, Calendar.DECEMBER, 16, 12, 0);
        // Plus or minus 36 hours gives plus or minus 1, and 23 hours gives 0 in either direction,
        // so the count truncates toward zero instead of rounding down; 400 days stay exact, and a
        // null target gives 0.
        assertEquals(1, UtilsTime.getCountdown(now, hoursFrom(now, 36)));
        assertEquals(-1, UtilsTime.getCountdown(now, hoursFrom(now, -36)));
        assertEquals(0, UtilsTime.getCountdown(now, hoursFrom(now, 23)));
        assertEquals(0, UtilsTime.getCountdown(now, hoursFrom(now, -23)));
        assertEquals(400, UtilsTime.getCountdown(now, hoursFrom(now, 400 * 24)));
        assertEquals(0, UtilsTime.getCountdown(now, null));
    }

    @Test
    public void monthNamesAreZeroBasedAndEmptyOutOfRange() {
        // Months are numbered from 0, so 0 is January and 11 December; an index outside 0 to 11
        // gives an empty string, not an exception.
        assertEquals("gennaio", UtilsTime.getMonthVerbose(0));
        assertEquals("dicembre", UtilsTime.getMonthVerbose(11));
        assertEquals("", UtilsTime.getMonthVerbose(12));
        assertEquals("", UtilsTime.getMonthVerbose(-1));
        assertEquals("mar", UtilsTime.getMonthVerboseShort(2));
        assertEquals("", UtilsTime.getMonthVerboseShort(12));
    }

    @Test
    public void datetimeParsesOrGivesNull() {
        GregorianCalendar cal = UtilsTime.getCalFromDatetime("2026-03-10 09:05:00");
        assertEquals(new GregorianCalendar(2026, Calendar.MARCH, 10, 9, 5).getTimeInMillis(), cal.getTimeInMillis());
        // Only the yyyy-MM-dd HH:mm:ss layout parses, read in the same local time as the expected
        // calendar; another layout, the text null and a null reference all give null.
        assertNull(UtilsTime.getCalFromDatetime("10/03/2026 09:05"));
        assertNull(UtilsTime.getCalFromDatetime("null"));
        assertNull(UtilsTime.getCalFromDatetime(null));
    }
}

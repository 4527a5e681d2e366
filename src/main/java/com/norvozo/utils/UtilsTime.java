/*
 * Static helpers for date display: Italian month names in full and short form from a 0-based month
 * index, conversion of a "yyyy-MM-dd HH:mm:ss" string into a calendar, and a whole-day difference
 * between two calendars. The list adapters parse an item's date with getCalFromDatetime and pass
 * the result to getCountdown or to a month lookup. No state is kept between calls.
 */
package com.norvozo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class UtilsTime {

    /**
     * The index follows the Calendar.MONTH convention, 0 for January through 11 for December; any
     * other value, including a 1-based 12, falls through the switch and returns an empty string.
     */
    public static String getMonthVerbose(int number) {

        String month = "";

        switch (number) {
            case 0:
                month = "gennaio";
                break;
            case 1:
                month = "febbraio";
                break;
            case 2:
                month = "marzo";
                break;
            case 3:
                month = "aprile";
                break;
            case 4:
                month = "maggio";
                break;
            case 5:
                month = "giugno";
                break;
            case 6:
                month = "luglio";
                break;
            case 7:
                month = "agosto";
                break;
            case 8:
                month = "settembre";
                break;
            case 9:
                month = "ottobre";
                break;
            case 10:
                month = "novembre";
                break;
            case 11:
                month = "dicembre";
                break;
        }

        return month;
    }

    /**
     * Uses the same 0-based indexing and empty-string fallback as the full-name lookup, returning
     * the three-letter forms.
     */
    public static String getMonthVerboseShort(int number) {

        String month = "";

        switch (number) {
            case 0:
                month = "gen";
                break;
            case 1:
                month = "feb";
                break;
            case 2:
                month = "mar";
                break;
            case 3:
                month = "apr";
                break;
            case 4:
                month = "mag";
                break;
            case 5:
                month = "giu";
                break;
            case 6:
                month = "lug";
                break;
            case 7:
                month = "ago";
                break;
            case 8:
                month = "set";
                break;
            case 9:
                month = "ott";
                break;
            case 10:
                month = "nov";
                break;
            case 11:
                month = "dic";
                break;
        }

        return month;
    }

    /**
     * Returns 0 when either calendar is null, so callers cannot tell a missing date from an event
     * less than a day away.
     */
    public static long getCountdown(GregorianCalendar cur, GregorianCalendar cal) {
        long dayCount = 0;
        if (cal != null && cur != null) {
            long curTimeInMillis = cur.getTimeInMillis();
            long calTimeInMillis = cal.getTimeInMillis();
            // The divisor is 86,400,000 milliseconds per day, which fits in an int. Long division
            // truncates toward zero, so a difference of minus 30 hours gives -1 and one of plus 23
            // hours gives 0.
            dayCount = (calTimeInMillis - curTimeInMillis) / (1000 * 60 * 60 * 24);
        }
        return dayCount;
    }

    /**
     * Returns null for a null input, for the literal "null", or when parsing fails; on success the
     * calendar holds the parsed instant in the default time zone.
     */
    public static GregorianCalendar getCalFromDatetime(String dt) {
        GregorianCalendar cal = null;
        if (dt != null && !dt.equals("null")) {
            // The formatter is created on every call; the pattern has no month or day names, so
            // the locale does not change what it accepts.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ITALIAN);
            Date date = null;
            try {
                date = df.parse(dt);
                // The calendar is only created after a successful parse, so a ParseException
                // leaves the result null; the exception is printed and not rethrown.
                cal = new GregorianCalendar();
                cal.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return cal;
    }
}

/*
 * Date helpers that compare calendar days or truncate a Calendar to midnight, both working in the
 * default time zone.
 */
package com.dalnorix.superme.phone.utils;

import java.util.Calendar;
import java.util.Date;

public final class TimeUtils {

    public static boolean isSameDate(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        // A calendar day is identified by the year together with the day of the year. Comparing
        // the day of the year alone would match the same date in different years.
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Sets the time of day to 00:00:00.000.
     */
    public static void clearCalendarHMS(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}

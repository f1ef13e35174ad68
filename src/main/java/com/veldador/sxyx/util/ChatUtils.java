/*
 * Formats a message time against the device's current date and default locale, choosing the form
 * from the year and the day-of-year difference.
 */
package com.veldador.sxyx.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times of the conversation and notice lists.
 */
public class ChatUtils {

    /**
     * Short form by age: "HH:mm" today, "昨天" (plus the time when withTime) yesterday, "MM-dd"
     * earlier this year, "yyyy-MM-dd" before that (plus the time when withTime).
     */
    public static String getTimeStringAutoShort2(Date date, boolean withTime) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        boolean sameYear = now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
        // Example: today is day 100 and the message is from day 99 of the same year, so days is 1
        // and withTime gives "昨天 14:05". Across a year boundary sameYear is false, so a message
        // from 31 December read on 1 January shows the full date. A later date in the same year
        // gives a negative days and shows MM-dd.
        int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
        if (sameYear && days == 0) {
            return time;
        }
        String day;
        if (sameYear && days == 1) {
            day = "昨天";
        } else if (sameYear) {
            day = new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date);
        } else {
            day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
        }
        return withTime ? day + " " + time : day;
    }
}

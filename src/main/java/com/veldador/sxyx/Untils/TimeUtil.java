/*
 * Formats and parses dates with a new SimpleDateFormat in the default locale on every call, so no
 * formatter instance is shared between threads. Day strings go through toDate, which gives null on
 * empty or unparsable text, and getAfterDay uses that null to return its input unchanged.
 * timeStamp2Date and convertTime turn epoch numbers into display text, the latter with its words
 * taken from string resources.
 */
package com.veldador.sxyx.Untils;

import android.content.Context;
import android.text.TextUtils;

import com.veldador.sxyx.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date strings of the screens: "yyyy-MM-dd" days, server timestamps and the "n minutes ago" text of
 * the headline lists.
 */
public class TimeUtil {
    private static final String DAY = "yyyy-MM-dd";

    /** Today as yyyy-MM-dd. */
    public static String getNowTime() {
        return getNowTime(DAY);
    }

    public static String getNowTime(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date());
    }

    /** The day that lies days before today (a negative count gives a later day), as yyyy-MM-dd. */
    public static String getBeforDay(int days) {
        Calendar c = Calendar.getInstance();
        // The count is negated before adding, so 1 gives yesterday and -1 gives tomorrow; Calendar
        // carries the change across month and year ends.
        c.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat(DAY, Locale.getDefault()).format(c.getTime());
    }

    /** The day after a yyyy-MM-dd day; the text as it is when it is not such a day. */
    public static String getAfterDay(String day) {
        Date date = toDate(day);
        // Text that toDate cannot read is handed back unchanged rather than as an error.
        if (date == null) return day;
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat(DAY, Locale.getDefault()).format(c.getTime());
    }

    public static Date toDate(String day) {
        return toDate(day, DAY);
    }

    /** The parsed date, or null when the text does not match the pattern. */
    public static Date toDate(String text, String pattern) {
        // Null and empty text get the same null answer as unparsable text, so callers test for one
        // failure value.
        if (TextUtils.isEmpty(text)) return null;
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * A server timestamp (seconds, or milliseconds when it has 13 digits) as yyyy-MM-dd HH:mm:ss; any
     * other text is shown as it is.
     */
    public static String timeStamp2Date(String stamp) {
        // Text that is empty or not all digits after trimming is returned untouched, so an already
        // formatted date passes straight through.
        if (TextUtils.isEmpty(stamp) || !TextUtils.isDigitsOnly(stamp.trim())) return stamp;
        long value = Long.parseLong(stamp.trim());
        // Ten or fewer digits are read as seconds and scaled to milliseconds; longer values are
        // taken as milliseconds already. Example: "1500" becomes 1,500,000 ms.
        if (stamp.trim().length() <= 10) value *= 1000;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(value));
    }

    /**
     * How long ago a post (epoch milliseconds) was made: minutes or hours within a day, "yesterday
     * H:MM" within two days, else the date and time.
     */
    public static String convertTime(Context context, long dateTime) {
        StringBuilder sb = new StringBuilder();
        // Elapsed time is cut to whole seconds, then split into whole days, the hours left within
        // the day and the minutes left within the hour.
        long time = (System.currentTimeMillis() - dateTime) / 1000;
        long day = time / 24 / 3600;
        int hour = (int) (time % (24 * 3600) / 3600);
        int minute = (int) (time % (24 * 3600) % 3600 / 60);
        // Example: 90 minutes ago gives 5400 s, day 0, hour 1, minute 30, so the text is 1 and the
        // hour_ago string; 40 seconds ago gives minute 0 and only the minute_ago string, with no
        // number.
        if (day < 1) {
            if (hour == 0) {
                if (minute == 0) sb.append(context.getString(R.string.minute_ago));
                else sb.append(minute).append(" ").append(context.getString(R.string.minute_ago));
            } else {
                sb.append(hour).append(" ").append(context.getString(R.string.hour_ago));
            }
        } else if (day < 2) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(dateTime);
            // Between 24 and 48 hours ago the post's own clock time is shown instead of a
            // distance; the hour is not padded but the minute is, giving 9:05 rather than 9:5.
            sb.append(context.getString(R.string.yesterday)).append(" ").append(c.get(Calendar.HOUR_OF_DAY)).append(":");
            if (c.get(Calendar.MINUTE) < 10) sb.append(0);
            sb.append(c.get(Calendar.MINUTE));
        } else {
            // Two days or more show the absolute date down to the minute.
            sb.append(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(dateTime)));
        }
        return sb.toString();
    }
}

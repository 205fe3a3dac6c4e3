// Stand-in for the maker's com.ranger.utils.DateUtil (not published): only the members this app calls.
package com.ranger.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy-MM"};

    /** Parses the date formats the time selector and the server use; null when none fits. */
    public static Date parse(String date) {
        if (date != null) {
            for (String pattern : PATTERNS) {
                try {
                    return new SimpleDateFormat(pattern, Locale.US).parse(date);
                } catch (ParseException ignored) {
                }
            }
        }
        return null;
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    public static String getCurrentYearMonth() {
        return now("yyyy-MM");
    }

    public static String getCurrentYearMonthMinute() {
        return now("yyyy-MM-dd HH:mm");
    }

    /** Now in epoch seconds. */
    public static long getCurrentTime() {
        return System.currentTimeMillis() / 1000;
    }

    /** Epoch milliseconds of the date, 0 when it is null or unparsable. */
    public static long dateToStamp(String date) {
        Date d = parse(date);
        return d == null ? 0 : d.getTime();
    }

    /** Month/day picks: end may equal start but not precede it. */
    public static boolean compare1(String start, String end) {
        Date s = parse(start), e = parse(end);
        return s != null && e != null && !e.before(s);
    }

    /** Date-time picks: end must be later than start. */
    public static boolean compare2(String start, String end) {
        Date s = parse(start), e = parse(end);
        return s != null && e != null && e.after(s);
    }
}

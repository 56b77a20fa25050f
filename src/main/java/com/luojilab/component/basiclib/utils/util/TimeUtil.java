/*
 * Formats epoch milliseconds into date strings by SimpleDateFormat pattern and parses date strings
 * back, both in the default locale. Every string input goes through the private parse, which turns
 * a parse failure or a null argument into null. getStringByFormat(String, String) reads its input
 * through toDate as dateFormatYMDHMS and only then applies the requested pattern. formatTime
 * stands apart: it formats a length of time, not a date.
 */
package com.luojilab.component.basiclib.utils.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting by pattern. Date strings are read as dateFormatYMDHMS unless a pattern is given.
 */
public final class TimeUtil {
    /**
     * The pattern fields are public and not final, so reassigning one changes every later call
     * that reads it, toDate included.
     */
    public static String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";
    public static String dateFormatYMD = "yyyy-MM-dd";
    public static String dateFormatYM = "yyyy-MM";
    public static String dateFormatHM = "HH:mm";
    public static String dateFormatYMofChinese = "yyyy年MM月";

    private TimeUtil() {
    }

    public static String getStringByFormat(long milliseconds, String format) {
        // SimpleDateFormat is not thread-safe, so each call builds its own instance instead of
        // sharing one between threads.
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(milliseconds));
    }

    /**
     * Null when strDate is not a dateFormatYMDHMS date.
     */
    public static String getStringByFormat(String strDate, String format) {
        Date date = toDate(strDate);
        return date == null ? null : getStringByFormat(date.getTime(), format);
    }

    /**
     * 0 when strDate does not match format.
     */
    public static long getDatelongMills(String format, String strDate) {
        Date date = parse(strDate, format);
        return date == null ? 0 : date.getTime();
    }

    public static Date toDate(String strDate) {
        return parse(strDate, dateFormatYMDHMS);
    }

    private static Date parse(String strDate, String format) {
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(strDate);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    /**
     * A duration as mm:ss, e.g. 65000 gives 01:05.
     */
    public static String formatTime(long milliseconds) {
        // Integer division drops leftover milliseconds, and minutes are not capped at 59: 3725000
        // ms is 3725 s, giving 62:05.
        long seconds = milliseconds / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}

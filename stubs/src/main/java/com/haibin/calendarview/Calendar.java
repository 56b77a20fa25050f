// Stand-in for haibin CalendarView's Calendar: one day of the calendar and its scheme (mark).
package com.haibin.calendarview;

import java.util.Locale;

/**
 * Only the date, the scheme and the current-day and current-month flags are kept; the public
 * Calendar also carries lunar data and scheme colours.
 */
public class Calendar {
    private int year;
    private int month;
    private int day;
    private String scheme;
    boolean currentDay;
    boolean currentMonth;

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    /** yyyyMMdd: the key of setSchemeDate's map. */
    @Override
    public String toString() {
        return String.format(Locale.US, "%04d%02d%02d", year, month, day);
    }
}

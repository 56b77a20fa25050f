package net.sytavex.homework.utils;

import android.app.Activity;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerUtils {

    /**
     * Picks a date and time, starting at now.
     */
    public static void showTimePicker(Activity activity, OnTimeSelectListener listener) {
        showTimePicker(activity, 0L, listener);
    }

    /**
     * Picks a date and time, starting at now plus offsetMillis.
     */
    public static void showTimePicker(Activity activity, long offsetMillis, OnTimeSelectListener listener) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(System.currentTimeMillis() + offsetMillis);
        new TimePickerBuilder(activity, listener)
                .setDate(date)
                .build()
                .show();
    }
}

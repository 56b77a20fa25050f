// Stand-in for haibin CalendarView's CalendarView: month pages (the class named by the layout's
// app:month_view) on a ViewPager; tapping a day or turning to a month selects a day and tells the
// listener; days in setSchemeDate's map carry their mark.
package com.haibin.calendarview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarView extends FrameLayout {
    private static final int MIN_YEAR = 1971;
    /**
     * Months run from 1971 to the end of 2099 and cannot be changed; the public CalendarView takes
     * its range from its min and max year attributes.
     */
    private static final int MONTHS = (2100 - MIN_YEAR) * 12;
    private final ViewPager pager;
    private final Constructor<?> monthView;
    private OnCalendarSelectListener listener;
    Calendar mSelected = today();
    Map<String, Calendar> mSchemes = new HashMap<>();

    public interface OnCalendarSelectListener {
        /**
         * This stub never calls onCalendarOutOfRange; the public CalendarView calls it when a day
         * outside its range is chosen.
         */
        void onCalendarOutOfRange(Calendar calendar);

        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // The stub throws when app:month_view is missing or does not name a class with a
            // Context constructor; the public CalendarView falls back to its default month view.
            monthView = Class.forName(attrs.getAttributeValue("http://schemas.android.com/apk/res-auto", "month_view"))
                    .getConstructor(Context.class);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("app:month_view", e);
        }
        pager = new ViewPager(context);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return MONTHS;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                MonthView view;
                try {
                    view = (MonthView) monthView.newInstance(getContext());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                view.mParent = CalendarView.this;
                view.mYear = MIN_YEAR + position / 12;
                view.mMonth = position % 12 + 1;
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        pager.setCurrentItem(page(mSelected));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == page(mSelected)) return;
                Calendar today = today();
                // A month shows today when it holds today, else its first day.
                select(position == page(today) ? today
                        : days(MIN_YEAR + position / 12, position % 12 + 1, 1, 1).get(0), false);
            }
        });
        // The height is fixed at six 48dp rows; the public CalendarView sizes itself from the
        // calendar_height attribute.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (6 * 48 * getResources().getDisplayMetrics().density)));
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }

    public void setSchemeDate(Map<String, Calendar> schemes) {
        mSchemes = schemes;
        redraw();
    }

    void select(Calendar calendar, boolean isClick) {
        mSelected = calendar;
        pager.setCurrentItem(page(calendar));
        redraw();
        if (listener != null) listener.onCalendarSelect(calendar, isClick);
    }

    private void redraw() {
        for (int i = 0; i < pager.getChildCount(); i++) pager.getChildAt(i).invalidate();
    }

    private static int page(Calendar c) {
        return (c.getYear() - MIN_YEAR) * 12 + c.getMonth() - 1;
    }

    private static Calendar today() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        return days(now.get(java.util.Calendar.YEAR), now.get(java.util.Calendar.MONTH) + 1,
                now.get(java.util.Calendar.DAY_OF_MONTH), 1).get(0);
    }

    /**
     * count days from the Sunday of the week holding year-month-day (count 1: that day alone);
     * isCurrentMonth is relative to month.
     */
    static List<Calendar> days(int year, int month, int day, int count) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        java.util.Calendar now = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        if (count > 1) c.add(java.util.Calendar.DAY_OF_MONTH, 1 - c.get(java.util.Calendar.DAY_OF_WEEK));
        List<Calendar> list = new ArrayList<>();
        for (int i = 0; i < count; i++, c.add(java.util.Calendar.DAY_OF_MONTH, 1)) {
            Calendar d = new Calendar();
            d.setYear(c.get(java.util.Calendar.YEAR));
            d.setMonth(c.get(java.util.Calendar.MONTH) + 1);
            d.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
            d.currentMonth = d.getMonth() == month;
            d.currentDay = d.getYear() == now.get(java.util.Calendar.YEAR)
                    && c.get(java.util.Calendar.DAY_OF_YEAR) == now.get(java.util.Calendar.DAY_OF_YEAR);
            list.add(d);
        }
        return list;
    }
}

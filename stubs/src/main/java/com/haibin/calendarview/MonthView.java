// Stand-in for haibin CalendarView's MonthView: draws one month (6 weeks) through the hooks a
// custom month view overrides.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

public abstract class MonthView extends BaseView {
    int mYear;
    int mMonth;

    public MonthView(Context context) {
        super(context);
    }

    protected abstract void onLoopStart(int x, int y);

    /** Returns true when the scheme is still to be drawn over the selection. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    @Override
    List<Calendar> days() {
        return CalendarView.days(mYear, mMonth, 1, 42);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<Calendar> days = days();
        for (int i = 0; i < days.size(); i++) {
            Calendar c = days.get(i);
            int x = i % 7 * mItemWidth;
            int y = i / 7 * mItemHeight;
            onLoopStart(x, y);
            boolean scheme = hasScheme(c);
            boolean selected = isSelected(c);
            boolean drawScheme = !selected || onDrawSelected(canvas, c, x, y, scheme);
            if (scheme && drawScheme) onDrawScheme(canvas, c, x, y);
            onDrawText(canvas, c, x, y, scheme, selected);
        }
    }
}

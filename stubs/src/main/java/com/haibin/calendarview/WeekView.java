// Stand-in for haibin CalendarView's WeekView: draws the week of the selected day through the
// hooks a custom week view overrides.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

import java.util.List;

public abstract class WeekView extends BaseView {

    public WeekView(Context context) {
        super(context);
    }

    /** Returns true when the scheme is still to be drawn over the selection. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected);

    @Override
    List<Calendar> days() {
        Calendar s = mParent.mSelected;
        return CalendarView.days(s.getYear(), s.getMonth(), s.getDay(), 7);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        List<Calendar> days = days();
        for (int i = 0; i < days.size(); i++) {
            Calendar c = days.get(i);
            int x = i * mItemWidth;
            boolean scheme = hasScheme(c);
            boolean selected = isSelected(c);
            boolean drawScheme = !selected || onDrawSelected(canvas, c, x, scheme);
            if (scheme && drawScheme) onDrawScheme(canvas, c, x);
            onDrawText(canvas, c, x, scheme, selected);
        }
    }
}

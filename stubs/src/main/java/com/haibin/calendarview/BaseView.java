// Stand-in for haibin CalendarView's BaseView: a row-of-7 day grid with the paints and sizes the
// month and week views draw with; a tap selects the day under it.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public abstract class BaseView extends View {
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;
    /**
     * These colours and the 14sp text size are fixed here; in the public library they come from
     * the CalendarView's XML attributes.
     */
    protected Paint mCurMonthTextPaint = paint(0xFF333333);
    protected Paint mOtherMonthTextPaint = paint(0xFFCCCCCC);
    protected Paint mCurDayTextPaint = paint(0xFFFF5722);
    protected Paint mSelectTextPaint = paint(Color.WHITE);
    protected Paint mSchemeTextPaint = paint(0xFF333333);
    protected Paint mSchemePaint = paint(0xFF2E7DFF);
    protected Paint mSelectedPaint = paint(0xFF2E7DFF);
    CalendarView mParent;

    public BaseView(Context context) {
        super(context);
        // Rows here are always 48dp high; the public library takes the row height from the
        // calendar_height attribute.
        mItemHeight = (int) (48 * getResources().getDisplayMetrics().density);
    }

    private Paint paint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(14 * getContext().getResources().getDisplayMetrics().scaledDensity);
        return p;
    }

    protected abstract void onPreviewHook();

    /** The days shown, in rows of 7 from Sunday. */
    abstract List<Calendar> days();

    protected boolean isSelected(Calendar calendar) {
        return calendar.toString().equals(mParent.mSelected.toString());
    }

    /** True when the day has a mark; the day then carries the mark's scheme. */
    boolean hasScheme(Calendar calendar) {
        Calendar mark = mParent.mSchemes.get(calendar.toString());
        if (mark != null) calendar.setScheme(mark.getScheme());
        return mark != null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), days().size() / 7 * mItemHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        mItemWidth = w / 7;
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (fm.ascent + fm.descent) / 2;
        onPreviewHook();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0) {
            int i = (int) (event.getY() / mItemHeight) * 7 + (int) (event.getX() / mItemWidth);
            List<Calendar> days = days();
            if (i >= 0 && i < days.size()) mParent.select(days.get(i), true);
        }
        return true;
    }
}

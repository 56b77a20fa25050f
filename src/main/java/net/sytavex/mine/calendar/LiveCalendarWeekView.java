/*
 * Draws each cell of a one-row week strip for the CalendarView library. onPreviewHook sets the
 * circle radius, the paints and today's date parts before any drawing. Scheme days get a full-size
 * circle: an outline for "_now" and "_after", and a fill in the app background color for "_pre".
 * The text paint then depends on whether the day is today, later or earlier.
 */
package net.sytavex.mine.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;
import com.luojilab.component.basiclib.utils.util.TimeUtil;

import net.sytavex.mine.R;

public class LiveCalendarWeekView extends WeekView {

    private Paint mPrePaint;
    private Paint mPreTextPaint;
    private int mRadius;
    private int mCurYear,mCurMonth,mCurDay;

    public LiveCalendarWeekView(Context context) {
        super(context);
    }

    @Override
    protected void onPreviewHook() {
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        // STROKE draws "_now" and "_after" circles as rings, unlike the month view, which fills
        // this paint for its dots.
        mSchemePaint.setStyle(Paint.Style.STROKE);

        mPrePaint=new Paint();
        mPrePaint.setAntiAlias(true);
        mPrePaint.setStyle(Paint.Style.FILL);
        mPrePaint.setColor(getContext().getResources().getColor(R.color.app_base_background));

        mPreTextPaint=new Paint();
        mPreTextPaint.setAntiAlias(true);
        mPreTextPaint.setStyle(Paint.Style.FILL);
        mPreTextPaint.setTextAlign(Paint.Align.CENTER);
        mPreTextPaint.setFakeBoldText(true);
        mPreTextPaint.setColor(getContext().getResources().getColor(R.color.common_gray));
        mPreTextPaint.setTextSize(mSchemeTextPaint.getTextSize());

        String nowTime = TimeUtil.getStringByFormat(System.currentTimeMillis(), TimeUtil.dateFormatYMD);
        mCurYear=Integer.parseInt(nowTime.substring(0, 4));
        mCurMonth=Integer.parseInt(nowTime.substring(5,7));
        // This uses the same fixed-position parse as the month view; the parts feed isAfterDay.
        mCurDay=Integer.parseInt(nowTime.substring(8,10));

    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // Week cells get no y parameter, so the centre is half the row height.
        int cy = mItemHeight / 2;
        canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        String scheme = calendar.getScheme();
        switch (scheme){
            case "_now":
                canvas.drawCircle(cx, cy, mRadius, mSchemePaint);
                break;
            case "_after":
                canvas.drawCircle(cx, cy, mRadius, mSchemePaint);
                break;
            case "_pre":
                canvas.drawCircle(cx, cy, mRadius, mPrePaint);
                break;
        }

    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        // mTextBaseLine is used directly because no row offset is passed in.
        final float baselineY = mTextBaseLine;
        int cx = x + mItemWidth / 2;
        if (isSelected) {
            // Selected days always show the number, never the today label.
            canvas.drawText(String.valueOf(calendar.getDay()),
                    cx, baselineY,  mSelectTextPaint);
        } else if (hasScheme) {
            // Today uses mCurDayTextPaint, later days use mSchemeTextPaint and earlier days use
            // the gray mPreTextPaint.
            canvas.drawText(calendar.isCurrentDay() ? getContext().getString(R.string.today):String.valueOf(calendar.getDay()),
                    cx, baselineY, calendar.isCurrentDay() ? mCurDayTextPaint: isAfterDay(calendar)? mSchemeTextPaint: mPreTextPaint);
        } else {
            canvas.drawText(String.valueOf(calendar.getDay()), cx,
                    baselineY, calendar.isCurrentDay() ? mCurDayTextPaint : mCurMonthTextPaint);
        }
    }

    /**
     * Returns true only for dates strictly after today's stored parts. With today at month 5 day
     * 10, month 5 day 10 gives false, and any date in a later year gives true whatever its month.
     */
    private boolean isAfterDay(Calendar calendar){
        if (calendar.getYear()>mCurYear){
            return true;
        }else if (calendar.getYear()==mCurYear){
            if (calendar.getMonth()>mCurMonth){
                return true;
            }else if (mCurMonth==calendar.getMonth()){
                if (calendar.getDay()>mCurDay)
                    return true;
            }
        }
        return false;
    }

}

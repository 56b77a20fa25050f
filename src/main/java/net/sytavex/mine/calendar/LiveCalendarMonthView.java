/*
 * Draws each cell of a month grid for the CalendarView library: the selected day as a filled
 * circle, scheme markers as small dots near the cell bottom, and the day number or a today label.
 * onPreviewHook runs before drawing and sets the radius, the paints and today's year, month and
 * day, which the draw callbacks then read. The scheme string picks the dot paint: "_now" and
 * "_after" use the library's scheme paint, while "_pre" uses mPointPaint, whose color follows
 * selection.
 */
package net.sytavex.mine.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.luojilab.component.basiclib.utils.util.TimeUtil;

import net.sytavex.mine.R;

public class LiveCalendarMonthView extends MonthView {

    private Paint mPrePaint;
    private Paint mPointPaint = new Paint();
    private Paint mPreTextPaint; //过去
    private float mPointRadius;
    private int mPadding;
    private int mRadius;
    private int mCurYear,mCurMonth,mCurDay;

    public LiveCalendarMonthView(Context context) {
        super(context);
        // Dot radius and padding are converted from dp once; the dot centre sits 3*mPadding above
        // the cell bottom, so at density 2.0 it is 3*6 = 18px up.
        mPointRadius = dipToPx(context, 2);
        mPadding = dipToPx(getContext(), 3);
    }

    private static int dipToPx(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // For example, 2dp at density 2.75 gives 5.5 + 0.5 = 6.0, which is cast to 6.
        return (int) (dipValue * scale + 0.5f);//四舍五入取整
    }


    @Override
    protected void onPreviewHook() {
        // Integer division runs first: a 53px cell gives 53 / 5 = 10, then 10 * 2 = 20px radius.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
        mSchemePaint.setStyle(Paint.Style.FILL);

        mPrePaint=new Paint();
        mPrePaint.setAntiAlias(true);
        mPrePaint.setStyle(Paint.Style.FILL);
        mPrePaint.setColor(getContext().getResources().getColor(R.color.app_base_background));


        mPointPaint.setAntiAlias(true);
        mPointPaint.setStyle(Paint.Style.FILL);
        mPointPaint.setTextAlign(Paint.Align.CENTER);
        mPointPaint.setColor(Color.RED);

        mPreTextPaint=new Paint();
        mPreTextPaint.setAntiAlias(true);
        mPreTextPaint.setStyle(Paint.Style.FILL);
        mPreTextPaint.setTextAlign(Paint.Align.CENTER);
        mPreTextPaint.setFakeBoldText(true);
        mPreTextPaint.setColor(getContext().getResources().getColor(R.color.common_gray));
        mPreTextPaint.setTextSize(mSchemeTextPaint.getTextSize());


        // The substrings read fixed positions, so dateFormatYMD must give a four-digit year at
        // 0-4, the month at 5-7 and the day at 8-10; today is captured once per preview, not on
        // every draw.
        String nowTime = TimeUtil.getStringByFormat(System.currentTimeMillis(), TimeUtil.dateFormatYMD);
        mCurYear=Integer.parseInt(nowTime.substring(0, 4));
        mCurMonth=Integer.parseInt(nowTime.substring(5,7));
        mCurDay=Integer.parseInt(nowTime.substring(8,10));

    }

    @Override
    protected void onLoopStart(int x, int y) {

    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
        return false;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // mPointPaint is drawn only for "_pre" days, so white or gray here sets that dot's color.
        if (isSelected(calendar)){
            mPointPaint.setColor(Color.WHITE);
        }else {
            mPointPaint.setColor(Color.GRAY);
        }
        String scheme = calendar.getScheme();
        switch (scheme){
            case "_now":
                canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - 3*mPadding, mPointRadius, mSchemePaint);
                break;
            case "_after":
                canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - 3*mPadding, mPointRadius, mSchemePaint);
                break;
            case "_pre":
                canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - 3*mPadding, mPointRadius, mPointPaint);
                break;
        }
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        // The baseline is offset by the cell's top y, unlike the single-row week view.
        final float baselineY = mTextBaseLine + y;
        int cx = x + mItemWidth / 2;
        if (isSelected) {
            canvas.drawText(calendar.isCurrentDay() ? getContext().getString(R.string.today):String.valueOf(calendar.getDay()),
                     cx, baselineY,  mSelectTextPaint);
        } else if (hasScheme) {//有课程
            // Days with a scheme use the gray bold paint sized to match mSchemeTextPaint; the
            // current day still shows the today string.
            canvas.drawText(calendar.isCurrentDay() ? getContext().getString(R.string.today):String.valueOf(calendar.getDay()),
                    cx, baselineY,mPreTextPaint);
        } else {//无课程
            canvas.drawText(calendar.isCurrentDay() ? getContext().getString(R.string.today):String.valueOf(calendar.getDay()), cx,
                    baselineY,  calendar.isCurrentDay() ? mCurDayTextPaint:
                            calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
        }
    }

    /**
     * Compares year, then month, then day against today's stored parts, and an equal date returns
     * false. With today at month 5 day 10, month 5 day 11 of the same year gives true and month 4
     * gives false.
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

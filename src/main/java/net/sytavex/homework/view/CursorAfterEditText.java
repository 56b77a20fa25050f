/*
 * Edit text that hides the standard hint and paints it itself, right-aligned against the right
 * padding edge, so the hint sits on the far side of the field from the cursor. The hint text is
 * captured once at construction. onDraw paints it only while the field is empty, using one Paint
 * whose color follows the current hint color state.
 */
package net.sytavex.homework.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.appcompat.R;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 说明：自定义EditText hint的内容在光标后面
 */

public class CursorAfterEditText extends AppCompatEditText {

    private CharSequence mHint;
    private Paint mHintPaint;
    private int mCurHintTextColor;

    public CursorAfterEditText(Context context) {
        this(context, null);
    }

    public CursorAfterEditText(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.editTextStyle);
    }

    public CursorAfterEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mHint = getHint();
        // Clearing the built-in hint keeps the base class from drawing it a second time in its
        // usual place.
        setHint("");
        mHintPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mHintPaint.setTextSize(getTextSize());
        // With right alignment, the x passed in onDraw is the point where the hint text ends.
        mHintPaint.setTextAlign(Paint.Align.RIGHT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!TextUtils.isEmpty(mHint) && TextUtils.isEmpty(getText())) {
            canvas.save();
            ColorStateList hintColor = getHintTextColors();
            if (hintColor != null) {
                int curColor = hintColor.getColorForState(getDrawableState(), 0);
                // The paint color is reassigned only when the color for the current state changes.
                if (curColor != mCurHintTextColor) {
                    mCurHintTextColor = curColor;
                    mHintPaint.setColor(mCurHintTextColor);
                }
            }
            Paint.FontMetricsInt fontMetrics = mHintPaint.getFontMetricsInt();
            // Centers the font box vertically in the full view height. For height 100, top -30 and
            // bottom 8 this gives (100 - 8 - 30) / 2 + 30 = 61.
            int baseline = (getHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            // Adding scrollX keeps the hint at the visible right edge when the content has
            // scrolled horizontally.
            canvas.drawText(mHint, 0, mHint.length(), getWidth() - getPaddingRight()
                    + getScrollX(), baseline, mHintPaint);
            canvas.restore();
        }
    }
}

/*
 * Draws, from max and progress alone, a blue reached line, the percentage label right after it,
 * and a grey line for the rest after the label. The bar is shortened by the label's width so all
 * three fit inside the padding.
 */
package com.luojilab.component.basiclib.network.upload.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar with the percentage drawn at the end of the reached part.
 */
public class NumberProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 100;
    private int progress;

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text size is 12 sp in pixels, and onMeasure derives the view's height from it.
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wanted height is 1.5 times the text size plus vertical padding.
        int height = (int) (paint.getTextSize() * 1.5f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division truncates: progress 37 of max 120 shows 30%, and a max of 0 shows 0%.
        String text = (max > 0 ? progress * 100 / max : 0) + "%";
        float textWidth = paint.measureText(text);
        // Example: width 400, no padding, label 30 px wide gives a bar of 370; progress 50 of 100
        // reaches 185, the label sits at 185 to 215, and grey runs from 215 to 400.
        float barWidth = getWidth() - getPaddingLeft() - getPaddingRight() - textWidth;
        float reached = max > 0 ? barWidth * progress / max : 0;
        float cy = getHeight() / 2f;
        // Line thickness is one sixth of the view's height.
        paint.setStrokeWidth(cy / 3);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(getPaddingLeft() + reached + textWidth, cy, getPaddingLeft() + barWidth + textWidth, cy, paint);
        paint.setColor(Color.rgb(0x3F, 0x8C, 0xF4));
        canvas.drawLine(getPaddingLeft(), cy, getPaddingLeft() + reached, cy, paint);
        // Offsetting by half of descent plus ascent centres the text vertically on cy.
        canvas.drawText(text, getPaddingLeft() + reached, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}

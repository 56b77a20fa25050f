/*
 * Reserves lineHeight pixels under each item and paints a rectangle into that gap, coloured with
 * the line_color resource. Offsets are always at the bottom, so it suits vertical lists only.
 */
package com.luojilab.component.basiclib.baseUI.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.luojilab.component.basiclib.R;

/**
 * A line_color line under every item of a vertical list, inset by the left and right margins.
 */
public class LinearLineItemDecoration extends RecyclerView.ItemDecoration {
    private final int lineHeight;
    private final int leftMargin;
    private final int rightMargin;
    /**
     * Created on the first draw, because the colour lookup needs a context and the constructor has
     * none.
     */
    private Paint paint;

    public LinearLineItemDecoration(int lineHeightPx, int leftMarginPx, int rightMarginPx) {
        this.lineHeight = lineHeightPx;
        this.leftMargin = leftMarginPx;
        this.rightMargin = rightMarginPx;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item, the last one included, gets the bottom gap.
        outRect.set(0, 0, 0, lineHeight);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (paint == null) {
            paint = new Paint();
            paint.setColor(ContextCompat.getColor(parent.getContext(), R.color.line_color));
        }
        // The horizontal extent is the same for all rows, so it is worked out once per draw.
        int left = parent.getPaddingLeft() + leftMargin;
        int right = parent.getWidth() - parent.getPaddingRight() - rightMargin;
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Each line fills the reserved gap; a child bottom of 120 with lineHeight 1 draws from
            // 120 to 121.
            int top = parent.getChildAt(i).getBottom();
            c.drawRect(left, top, right, top + lineHeight, paint);
        }
    }
}

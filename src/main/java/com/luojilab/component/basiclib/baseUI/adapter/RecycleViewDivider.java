/*
 * getItemOffsets reserves size pixels after each item, and onDraw paints a rectangle into exactly
 * that gap. The orientation has to match the list's layout manager, or the gap and the line end up
 * on the wrong side.
 */
package com.luojilab.component.basiclib.baseUI.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A line of the given px size and colour after every item: below it in a vertical list (inset by
 * marginLeft and marginRight), right of it in a horizontal one (inset top and bottom).
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final int size;
    private final int marginStart;
    private final int marginEnd;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecycleViewDivider(Context context, int orientation, int size, int marginLeft, int marginRight, int color) {
        this.orientation = orientation;
        this.size = size;
        this.marginStart = marginLeft;
        this.marginEnd = marginRight;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any value other than VERTICAL is treated as horizontal.
        if (orientation == LinearLayoutManager.VERTICAL) {
            // Only the bottom edge gets space, so the last item has a divider too.
            outRect.set(0, 0, 0, size);
        } else {
            outRect.set(0, 0, size, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are drawn, so only items on screen get lines.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.VERTICAL) {
                // The line starts at the child's bottom edge and fills the reserved gap. With a
                // bottom of 300 and size 2 it covers 300 to 302.
                int top = child.getBottom();
                c.drawRect(parent.getPaddingLeft() + marginStart, top,
                        parent.getWidth() - parent.getPaddingRight() - marginEnd, top + size, paint);
            } else {
                int left = child.getRight();
                // In a horizontal list the two margins inset the top and bottom instead of the
                // left and right.
                c.drawRect(left, parent.getPaddingTop() + marginStart, left + size,
                        parent.getHeight() - parent.getPaddingBottom() - marginEnd, paint);
            }
        }
    }
}

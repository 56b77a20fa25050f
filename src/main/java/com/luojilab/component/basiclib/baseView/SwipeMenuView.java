/*
 * Lays the first child at the origin and puts every later child in a row just past the right edge
 * (left swipe) or just before the left edge, then reveals them by scrolling the whole group.
 * onMeasure sums the menu children's widths into menuWidth, which onLayout, both touch handlers
 * and the snap threshold rely on. onInterceptTouchEvent takes over a gesture once it moves
 * horizontally past the touch slop. onTouchEvent then clamps the scroll to the menu's range and
 * snaps it open or shut on release.
 */
package com.luojilab.component.basiclib.baseView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Swipe-to-reveal row. The first child is the content; the other children are menu buttons laid
 * beside it, on the right (left swipe, the default) or on the left. A swipe past half the menu
 * width leaves it open.
 */
public class SwipeMenuView extends ViewGroup {
    /**
     * True puts the menu on the right, revealed by a positive scrollX; false puts it on the left,
     * revealed by a negative one.
     */
    private boolean leftSwipe = true;
    private boolean swipeEnable = true;
    /**
     * Sum of the measured widths of the visible menu children; zero turns swiping off in both
     * touch handlers.
     */
    private int menuWidth;
    /**
     * Finger x and scrollX at the start of a gesture; each move scrolls to the starting scroll
     * plus the finger's travel since then.
     */
    private float downX;
    private int downScroll;
    private boolean dragging;

    public SwipeMenuView(Context context) {
        this(context, null);
    }

    public SwipeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLeftSwipe(boolean leftSwipe) {
        this.leftSwipe = leftSwipe;
        // The menu side is decided in onLayout, so the children must be placed again.
        requestLayout();
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    public void quickClose() {
        // Jumps shut at once, with no animation.
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        menuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (i == 0) {
                // Only the content child sets this view's size; menu children add nothing to the
                // measured width.
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();
            } else {
                // Menu children take their natural width and exactly the content's height, which
                // child 0 set earlier in this loop.
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                menuWidth += child.getMeasuredWidth();
            }
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Example: width 1080 and two 150 px buttons with left swipe puts them at 1080 to 1230 and
        // 1230 to 1380; with the other side they sit at -300 to -150 and -150 to 0.
        int x = leftSwipe ? getMeasuredWidth() : -menuWidth;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            if (i == 0) {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            } else {
                child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
                x += child.getMeasuredWidth();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With no menu, or with swiping off, nothing is intercepted and the children get every
        // event.
        if (!swipeEnable || menuWidth == 0) return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downScroll = getScrollX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            // Only horizontal travel beyond the touch slop starts a drag; from then on the parent
            // is asked not to intercept the rest of this gesture.
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning true sends the child a cancel and routes the rest of the gesture to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable || menuWidth == 0) return super.onTouchEvent(ev);
        // Allowed scrollX range: 0 to menuWidth for a right-side menu, -menuWidth to 0 for a
        // left-side one.
        int max = leftSwipe ? menuWidth : 0;
        int min = leftSwipe ? 0 : -menuWidth;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downScroll = getScrollX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left raises scrollX. Example: down at x=500 with scroll 0 and
                // menuWidth 300, a move to x=350 scrolls to 150, and a move to x=100 is clamped at
                // 300.
                scrollTo(Math.max(min, Math.min(max, downScroll + (int) (downX - ev.getX()))), 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snap rule: with menuWidth 300, a release past 150 either way opens the menu
                // fully; at 150 or less it closes.
                boolean open = Math.abs(getScrollX()) > menuWidth / 2;
                scrollTo(open ? (leftSwipe ? max : min) : 0, 0);
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // MarginLayoutParams is required because measureChildWithMargins casts each child's params
        // to it.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }
}

/*
 * Lets a LinearLayout inside a FrameLayout be dragged by one finger when movable is set. It does
 * this by rewriting its left and top margins, clamped at zero. Every press calls
 * MoveListener.onTouch whatever movable is set to, and lifting the finger reports the final
 * margins through onMove.
 */
package net.calritix.vvview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class MovableView extends LinearLayout {

    /**
     * Also the return value of onTouchEvent. When it is false, the press is declined, so the view
     * gets no later events from that gesture.
     */
    protected boolean movable;
    private float lastLeft;
    private float lastTop;
    protected MoveListener moveListener;
    private float mLastTouchX;
    private float mLastTouchY;
    private float mLastDownX;
    private float mLastDownY;

    public MovableView(Context context) {
        this(context, null);
    }

    public MovableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only the first pointer is read. Other fingers are ignored.
        final int actionPoint = 0;
        float x = ev.getX(actionPoint);
        float y = ev.getY(actionPoint);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (moveListener != null)
                    moveListener.onTouch();
                if (movable) {
                    mLastTouchX = x;
                    mLastTouchY = y;
                    mLastDownX = x;
                    mLastDownY = y;
                    // Clears the last drag result so a press without a move reports nothing on
                    // release.
                    lastLeft = 0;
                    lastTop = 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (movable) {
                    float dx = x - mLastTouchX;
                    float dy = y - mLastTouchY;
                    moveTo(dx, dy);
                    mLastTouchX = x;
                    mLastTouchY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                // A drag is reported only if it left a non-zero margin. Each press clears the
                // values, so a tap reports nothing.
                if (moveListener != null && (lastLeft != 0 || lastTop != 0))
                    moveListener.onMove(lastLeft, lastTop);
                break;
        }
        return movable;
    }

    private void moveTo(float dx, float dy) {
        // Assumes the parent is a FrameLayout, since the cast fails otherwise.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        int left = params.leftMargin;
        int top = params.topMargin;
        // Because mLastTouchX plus dx is the current x, the margin moves by the finger's offset
        // from where it went down. With margin 100, a press at x=50 and a move to x=60, the margin
        // becomes 110.
        left = left + (int)mLastTouchX + (int)dx - (int)mLastDownX;
        top = top + (int)mLastTouchY + (int)dy - (int)mLastDownY;
        // Margins are clamped at 0 so the view cannot move past the parent's top-left edge. There
        // is no clamp on the other sides.
        if (left <= 0)
            left = 0;
        if (top <= 0)
            top = 0;
        params.leftMargin = left;
        params.topMargin = top;
        setLayoutParams(params);
        lastLeft = left;
        lastTop = top;
    }

    public interface MoveListener {
        void onMove(float left, float top);
        void onTouch();
    }

}

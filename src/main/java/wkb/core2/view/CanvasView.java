/*
 * A transparent surface that hands all drawing and touch handling to a TouchDelegate. Without a
 * delegate it draws nothing but still consumes touches.
 */
package wkb.core2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import wkb.core2.canvas.TouchDelegate;

/**
 * 画布View
 * 接收手机触摸轨迹
 * 用来绘制画布的所有图元
 */

public class CanvasView extends View {
    private TouchDelegate touchDelegate;

    public CanvasView(Context context) {
        this(context, null);
    }

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 0x00 makes the view fully transparent, so lower layers show through.
        this.setBackgroundColor(0x00ffffff);
    }

    /**
     * 设置TouchDelegate
     */
    public void setTouchDelegate(TouchDelegate touchDelegate) {
        this.touchDelegate = touchDelegate;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (touchDelegate != null) {
            touchDelegate.onDraw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.touchDelegate != null) {
            this.touchDelegate.onTouch(event);
        }
        // Returning true keeps the move and up events of a gesture coming here even when no
        // delegate is set.
        return true;
    }

}

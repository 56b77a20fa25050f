package wkb.core2.canvas;

import android.graphics.Canvas;
import android.view.MotionEvent;

import wkb.core2.export.WritingBoardEvent;

/**
 * Drawing and input of the board's CanvasView, handled elsewhere.
 */
public interface TouchDelegate {
    void onDraw(Canvas canvas);

    boolean onTouch(MotionEvent event);

    boolean onWritingBoardTouchEvent(WritingBoardEvent event);
}

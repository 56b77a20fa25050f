/*
 * Detects a long press from raw touch events. onTouchDown arms a delayed callback on the main
 * looper, onTouchMove disarms it once the finger strays outside the slop box, and onTouchUp
 * disarms it. If the callback survives the delay, onLongPress gets the down point.
 */
package net.calritix.listener;

import android.os.Handler;
import android.os.Looper;

/**
 * Reports a finger held still for LONG_PRESS_MS. Moving past SLOP px or lifting cancels it.
 */
public abstract class OnLongPressListener {
    private static final int LONG_PRESS_MS = 800;
    private static final float SLOP = 20;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private float downX, downY;
    private final Runnable press = new Runnable() {
        @Override
        public void run() {
            onLongPress(downX, downY);
        }
    };

    public void onTouchDown(float x, float y) {
        downX = x;
        downY = y;
        // Removing first keeps only one press pending when downs repeat, so the delay restarts
        // from the latest down.
        handler.removeCallbacks(press);
        handler.postDelayed(press, LONG_PRESS_MS);
    }

    public void onTouchMove(float x, float y) {
        // Example: a down at (100, 100) and a move to (115, 125) puts y 25 off, over 20, so the
        // press is cancelled; x alone, at 15, would keep it.
        if (Math.abs(x - downX) > SLOP || Math.abs(y - downY) > SLOP) {
            handler.removeCallbacks(press);
        }
    }

    public void onTouchUp(float x, float y) {
        handler.removeCallbacks(press);
    }

    public abstract void onLongPress(float x, float y);
}

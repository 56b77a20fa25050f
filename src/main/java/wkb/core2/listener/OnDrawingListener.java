package wkb.core2.listener;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls onAutoStop on the main thread once the given time has passed after onTouchUp, unless
 * onTouchDown comes first.
 */
public abstract class OnDrawingListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final long timeout;
    private final Runnable stop = new Runnable() {
        @Override
        public void run() {
            onAutoStop();
        }
    };

    public OnDrawingListener(long timeout) {
        this.timeout = timeout;
    }

    public void onTouchDown() {
        handler.removeCallbacks(stop);
    }

    public void onTouchUp() {
        handler.removeCallbacks(stop);
        handler.postDelayed(stop, timeout);
    }

    public abstract void onAutoStop();
}

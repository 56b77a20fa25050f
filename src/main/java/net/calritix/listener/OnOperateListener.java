package net.calritix.listener;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls onNoOperate on the main thread when no onOperate came for the given time.
 */
public abstract class OnOperateListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int ms;
    private final Runnable idle = new Runnable() {
        @Override
        public void run() {
            onNoOperate();
        }
    };

    public OnOperateListener(int ms) {
        this.ms = ms;
    }

    public void onOperate() {
        handler.removeCallbacks(idle);
        handler.postDelayed(idle, ms);
    }

    public abstract void onNoOperate();
}

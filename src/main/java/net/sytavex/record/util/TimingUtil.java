/*
 * Counts elapsed time in steps of 1000 ms. A single-thread scheduler runs a task every second, and
 * unless the timer is paused the task posts to a Handler that adds GAP_TIME to time and reports
 * the total to the listener. The constructor creates the scheduler, the handler and the task.
 * start schedules the task only the first time; later calls just clear the pause flag. destroy
 * cancels the task, shuts down the scheduler and clears all three fields, after which start
 * returns at once.
 */
package net.sytavex.record.util;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TimingUtil {
    /**
     * Milliseconds added per tick; with a one-second schedule period, time reads in milliseconds.
     */
    private final static int GAP_TIME = 1000;
    private long time = 0L;
    private Handler handler;
    private OnTimingListener onTimingListener;
    private TimerTask timerTask;
    /**
     * Written on the caller's thread and read by the task on the scheduler thread, hence volatile.
     */
    private volatile boolean isPause = false;
    private boolean isStarted = false;
    private ScheduledExecutorService scheduledExecutorService;

    public void setOnTimingListener(OnTimingListener onTimingListener) {
        this.onTimingListener = onTimingListener;
    }

    /**
     * Only clears the count; the schedule and the pause flag stay as they are.
     */
    public void reset() {
        this.time = 0L;
    }

    public long getTime() {
        return this.time;
    }

    public void start() {
        if (scheduledExecutorService == null || timerTask == null) {
            return;
        }
        if (isStarted) {
            // 已经开始过了，则继续
            isPause = false;
        } else {
            // 第一次启动
            reset();
            // The initial delay is zero, so ticks arrive at 0 s, 1 s and 2 s and report 1000, 2000
            // and 3000.
            scheduledExecutorService.scheduleAtFixedRate(timerTask, 0, 1, TimeUnit.SECONDS);
            isStarted = true;
        }

    }

    public void pause() {
        // The task keeps running while paused; ticks are simply skipped and time stays where it
        // was.
        isPause = true;
    }

    public void destroy() {
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
        timerTask = null;
        scheduledExecutorService = null;
        handler = null;
    }

    public TimingUtil() {
        if (scheduledExecutorService == null) {
            scheduledExecutorService = new ScheduledThreadPoolExecutor(1);
        }
        // Bound to the constructing thread's looper, so time is updated and onTick runs on that
        // thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                time += GAP_TIME;
                if (onTimingListener != null) {
                    onTimingListener.onTick(time);
                }
            }
        };
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (!isPause) {
                    handler.sendEmptyMessage(0);
                }
            }
        };
    }

    public interface OnTimingListener {
        void onTick(long totalTime);
    }
}

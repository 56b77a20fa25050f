/*
 * Measures elapsed running time in nanoseconds, leaving out paused spans. start records a base
 * time, pause and contine add each paused span to an offset, and getTimeNs subtracts the base and
 * the offset from the current clock.
 */
package wkb.core2.recorderutil2;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Detail: 以纳秒精度为单位，可以暂停和继续
 */

public class TimerService {

    private long startTime;
    private long totalOffset;
    private long lastPauseTime;
    private AtomicBoolean pause = new AtomicBoolean(false);
    private AtomicBoolean isRunning=new AtomicBoolean(false);
    long lastTime = 0;

    public void start(){
        if (isRunning.get()) return;
        isRunning.set(true);
        pause.set(false);
        lastPauseTime = 0;
        totalOffset = 0;
        startTime = System.nanoTime();
        lastTime = 0;
    }

    public void pause(){
        if (!isRunning.get() || pause.get()) return;
        pause.set(true);
        lastPauseTime = System.nanoTime();
    }

    public void contine(){
        if (!isRunning.get() || !pause.get()) return;
        // Adds this pause's length to the offset, so running time resumes from where pause froze
        // it.
        totalOffset += System.nanoTime() - lastPauseTime;
        pause.set(false);
    }

    public void stop(){
        if (!isRunning.get()) return;
        isRunning.set(false);
        pause.set(false);
        lastPauseTime = 0;
        totalOffset =0;
    }

    public long getTime(){
        return System.nanoTime();
    }

    public long getDuration(){
        return lastTime;
    }

    public synchronized long getTimeNs(){
        if (!isRunning.get()) return -1;
        // While paused, the last computed value is returned, so time appears frozen. getDuration
        // reads the same field, and only getTimeNs updates it.
        if (pause.get()) return lastTime;
        lastTime = System.nanoTime() - totalOffset - startTime;
        return lastTime;
    }


}

/*
 * Plays frame-by-frame drawable animations on an ImageView. The shared instance holds the current
 * setting: an array resource of frames, a frame rate and a loop flag. setResId must be called
 * before createProgressDialogAnim, which reads the array into frame ids and wraps them in a
 * FramesSequenceAnimation. That animation reposts itself on a main-looper Handler once per frame
 * until stopped or, if it does not loop, until its last frame.
 */
package net.sytavex.qa.utils;

import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Frame animations from an array resource of drawables, shown one after another on an ImageView.
 */
public class AnimationsContainer {
    private static AnimationsContainer instance;
    private int resId;
    private int fps;
    private boolean loop;

    /**
     * Lazily created shared instance, so settings from setResId carry over to every later
     * createProgressDialogAnim call.
     */
    public static AnimationsContainer getInstance() {
        if (instance == null) {
            instance = new AnimationsContainer();
        }
        return instance;
    }

    public void setResId(int resId, int fps, boolean loop) {
        this.resId = resId;
        this.fps = fps;
        this.loop = loop;
    }

    public FramesSequenceAnimation createProgressDialogAnim(ImageView imageView) {
        TypedArray array = imageView.getResources().obtainTypedArray(resId);
        int[] frames = new int[array.length()];
        for (int i = 0; i < frames.length; i++) {
            // Entries that are not resources come back as 0.
            frames[i] = array.getResourceId(i, 0);
        }
        // The TypedArray is recycled once the ids are copied out.
        array.recycle();
        // The delay is whole milliseconds per frame, so fps must be above zero: 25 fps gives 40 ms
        // and 30 fps gives 33 ms. The animation keeps its own copy of the settings, so a later
        // setResId does not change it.
        return new FramesSequenceAnimation(imageView, frames, 1000 / fps, loop);
    }

    public static class FramesSequenceAnimation implements Runnable {
        /**
         * Frames are posted to the main looper, so setImageResource always runs on the UI thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final ImageView imageView;
        private final int[] frames;
        private final int delay;
        private final boolean loop;
        private int index;
        private boolean running;

        FramesSequenceAnimation(ImageView imageView, int[] frames, int delay, boolean loop) {
            this.imageView = imageView;
            this.frames = frames;
            this.delay = delay;
            this.loop = loop;
        }

        public void start() {
            // A second start while running is ignored, and so is an empty frame list; each real
            // start restarts from the first frame.
            if (running || frames.length == 0) {
                return;
            }
            running = true;
            index = 0;
            handler.post(this);
        }

        public void stop() {
            running = false;
            // Removes any pending frame; clearing running also stops a frame that was already
            // dequeued.
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            if (!running) {
                return;
            }
            imageView.setImageResource(frames[index]);
            index++;
            // After the last frame, a non-looping animation stays on that frame and ends, while a
            // looping one wraps to frame 0. With 3 frames, index goes 1, 2, 3 and then back to 0.
            if (index == frames.length) {
                if (!loop) {
                    running = false;
                    return;
                }
                index = 0;
            }
            handler.postDelayed(this, delay);
        }
    }
}

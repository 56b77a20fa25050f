package net.dalriria.android.constant;

import android.os.Build;

public enum VideoRenderTimingMode {
    /**
     * Automatically chooses the VideoRenderTimingMode best suited to the environment.
     */
    AUTO,
    /**
     * Uses a software timing approach with sleep() (SLEEP mode) to time the rendering of the frames.
     */
    SLEEP,
    /**
     * Uses the SurfaceView timestamp rendering API available since API 21 to time the rendering of frames.
     */
    SURFACEVIEW_TIMESTAMP_API21;

    /**
     * @return <code>true</code> if this mode uses the API 21 timestamp rendering
     */
    public boolean isRenderModeApi21() {
        // AUTO is resolved at call time: timestamp rendering on LOLLIPOP (API 21) and above, sleep
        // timing below. The default branch cannot be reached with the declared constants.
        switch(this) {
            case AUTO:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
            case SLEEP:
                return false;
            case SURFACEVIEW_TIMESTAMP_API21:
                return true;
            default:
                return false;
        }
    }
}

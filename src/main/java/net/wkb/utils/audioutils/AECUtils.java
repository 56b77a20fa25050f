package net.wkb.utils.audioutils;

import android.media.audiofx.AcousticEchoCanceler;

/**
 * Turns on the device's echo canceller for a recording session, where there is one.
 */
public class AECUtils {
    private AcousticEchoCanceler canceler;

    public void initAEC(int audioSessionId) {
        if (!AcousticEchoCanceler.isAvailable()) return;
        canceler = AcousticEchoCanceler.create(audioSessionId);
        if (canceler != null) canceler.setEnabled(true);
    }

    public void destroyAEC() {
        if (canceler == null) return;
        canceler.setEnabled(false);
        canceler.release();
        canceler = null;
    }
}

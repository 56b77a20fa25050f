package net.calritix.common;

import net.wkb.utils.treasure.CircularByteBuffer;

/**
 * Hands a player's decoded PCM to its readers, one CircularByteBuffer per channel. A channel takes
 * data only while its flag is on; channel 1 feeds the screen recorder's mix.
 */
public class OutputStreamGroup {
    private static final int CHANNELS = 2;
    // two seconds of 16-bit stereo at 44.1 kHz
    private static final int SIZE = 44100 * 2 * 2 * 2;
    private final CircularByteBuffer[] buffers = new CircularByteBuffer[CHANNELS];
    private final boolean[] flags = new boolean[CHANNELS];

    public OutputStreamGroup() {
        for (int i = 0; i < CHANNELS; i++)
            buffers[i] = new CircularByteBuffer(SIZE);
    }

    public CircularByteBuffer getOutputByteBuffer(int channel) {
        return buffers[channel];
    }

    /**
     * Turning a channel off also drops what it holds, so its reader gets no stale sound later.
     */
    public synchronized void setFlag(int channel, boolean on) {
        flags[channel] = on;
        if (!on)
            buffers[channel].clear();
    }

    public synchronized void writeData(byte[] data, int offset, int size) {
        for (int i = 0; i < CHANNELS; i++) {
            if (flags[i]) {
                try {
                    buffers[i].getOutputStream().write(data, offset, size);
                } catch (java.io.IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}

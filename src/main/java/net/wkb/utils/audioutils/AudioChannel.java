package net.wkb.utils.audioutils;

import net.wkb.utils.treasure.CircularByteBuffer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Mixes the PCM waiting in its channels into recorded PCM, all 16-bit little-endian.
 */
public class AudioChannel {
    private final List<CircularByteBuffer> channels = new CopyOnWriteArrayList<>();

    public void add(CircularByteBuffer buffer) {
        if (buffer != null && !channels.contains(buffer)) channels.add(buffer);
    }

    public void remove(CircularByteBuffer buffer) {
        channels.remove(buffer);
    }

    public void clear() {
        channels.clear();
    }

    /**
     * Adds each channel that holds a whole buffer of data to pcm, clipped to the short range, and
     * returns pcm. A channel with less waiting is left for a later call.
     */
    public byte[] getMixAudioData(byte[] pcm) {
        ShortBuffer out = ByteBuffer.wrap(pcm).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        byte[] data = new byte[pcm.length];
        for (CircularByteBuffer channel : channels) {
            if (channel.getAvailable() < pcm.length) continue;
            try {
                channel.getInputStream().read(data);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            ShortBuffer in = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
            for (int i = 0; i < out.limit(); i++) {
                int sum = out.get(i) + in.get(i);
                out.put(i, (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum)));
            }
        }
        return pcm;
    }
}

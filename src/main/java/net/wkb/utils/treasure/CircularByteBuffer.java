/*
 * Fixed-size byte ring guarded by its own lock: put appends after the unread bytes and take
 * removes them from the front, and both split the copy in two when it crosses the end of the
 * array. A caller that needs a whole block must check getAvailable first, because a read returns
 * fewer bytes otherwise.
 */
package net.wkb.utils.treasure;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A ring of bytes between one writer and one reader, used through its two streams. Neither side
 * blocks: a full ring drops its oldest bytes, and a read takes only what is there (0 when empty).
 */
public class CircularByteBuffer {
    private final byte[] data;
    /**
     * start is the index of the oldest unread byte, and available counts the unread bytes, from 0
     * to data.length.
     */
    private int start;
    private int available;

    private final InputStream inputStream = new InputStream() {
        @Override
        public int read() {
            byte[] one = new byte[1];
            // Masking with 0xff gives 0 to 255, which keeps -1 free to mean that nothing is
            // waiting.
            return read(one, 0, 1) == 1 ? one[0] & 0xff : -1;
        }

        @Override
        public int read(byte[] b, int off, int len) {
            return take(b, off, len);
        }

        @Override
        public int available() {
            return getAvailable();
        }
    };

    private final OutputStream outputStream = new OutputStream() {
        @Override
        public void write(int b) {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            put(b, off, len);
        }
    };

    public CircularByteBuffer(int size) {
        data = new byte[size];
    }

    public synchronized void clear() {
        start = 0;
        available = 0;
    }

    public synchronized int getAvailable() {
        return available;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    private synchronized int take(byte[] b, int off, int len) {
        int n = Math.min(len, available);
        // With 8 bytes, start 6, available 4 and len 5: n is 4 and first is 2, so data[6..7] and
        // then data[0..1] are copied, and start becomes 2.
        int first = Math.min(n, data.length - start);
        System.arraycopy(data, start, b, off, first);
        System.arraycopy(data, 0, b, off + first, n - first);
        start = (start + n) % data.length;
        available -= n;
        return n;
    }

    private synchronized void put(byte[] b, int off, int len) {
        // Only the last data.length bytes of an oversized write can survive, so the earlier ones
        // are skipped.
        if (len > data.length) {
            off += len - data.length;
            len = data.length;
        }
        // over is the number of old bytes to drop: with 8 bytes, 6 waiting and len 4, over is 2,
        // start moves on by 2 and available falls to 4.
        int over = available + len - data.length;
        if (over > 0) {
            start = (start + over) % data.length;
            available -= over;
        }
        int end = (start + available) % data.length;
        int first = Math.min(len, data.length - end);
        System.arraycopy(b, off, data, end, first);
        System.arraycopy(b, off + first, data, 0, len - first);
        available += len;
    }
}

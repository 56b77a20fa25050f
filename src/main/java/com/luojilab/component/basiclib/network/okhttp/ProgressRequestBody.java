/*
 * Passes content type and length through from the wrapped body. In writeTo it routes the body's
 * bytes through a counting sink that reports running totals to the listener after each write.
 */
package com.luojilab.component.basiclib.network.okhttp;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a body and reports the bytes written as they go out.
 */
public class ProgressRequestBody extends RequestBody {

    public interface Listener {
        /**
         * percent is a 0..1 fraction, speed is in bytes per second.
         */
        void onRequestProgress(long writeSize, long contentSize, float percent, long speed);
    }

    private final RequestBody delegate;
    private Listener listener;

    public ProgressRequestBody(RequestBody delegate) {
        this.delegate = delegate;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once per write; an unknown length of -1 gives a percent of 0 in every report.
        final long contentSize = contentLength();
        final long startTime = System.currentTimeMillis();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            // A new sink is made on each writeTo call, so a repeated write counts from zero again.
            long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                if (listener != null) {
                    // A floor of 1 ms avoids dividing by zero; 512000 bytes after 2000 ms reports
                    // 256000 bytes per second.
                    long ms = Math.max(1, System.currentTimeMillis() - startTime);
                    listener.onRequestProgress(written, contentSize, contentSize > 0 ? written * 1f / contentSize : 0, written * 1000 / ms);
                }
            }
        });
        delegate.writeTo(counting);
        // Okio.buffer keeps bytes until flushed, so this pushes the final bytes through write and
        // triggers the last report.
        counting.flush();
    }
}

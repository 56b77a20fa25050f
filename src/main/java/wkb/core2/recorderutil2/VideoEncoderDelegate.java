/*
 * Callbacks for a video encoder's output: its new MediaFormat, and encoded buffers with their
 * BufferInfo.
 */
package wkb.core2.recorderutil2;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface VideoEncoderDelegate {
    void onVideoFormatChanged(MediaFormat format);

    void onVideoBufferAvailable(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);
}

/*
 * Callbacks for an audio encoder's output: its new MediaFormat, and encoded buffers with their
 * BufferInfo.
 */
package wkb.core2.recorderutil2;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface AudioEncoderDelegate {
    void onAudioFormatChanged(MediaFormat format);

    void onAudioBufferAvailable(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);
}

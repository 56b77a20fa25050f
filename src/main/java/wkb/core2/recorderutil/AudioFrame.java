package wkb.core2.recorderutil;

import java.nio.ByteBuffer;

public class AudioFrame {
    /** 16-bit stereo PCM from position 0 */
    public ByteBuffer mPCMBuffer;
    public int mBufferSize;
    /** ns since the recording's start */
    public long mPresentationTime;
}

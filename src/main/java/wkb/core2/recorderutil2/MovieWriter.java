/*
 * prepare must come before both addVideoTrack and addAudioTrack, and these before samples reach
 * the file; stop closes it, and prepare can then open a new one. Pending samples are flushed in
 * arrival order ahead of the first sample written after the start. Track, start and pending state
 * are changed only under the instance's lock.
 */
package wkb.core2.recorderutil2;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Muxes the encoders' output into an mp4. The muxer starts once both tracks are added; samples
 * that come before that are kept and written then. Samples are read by their BufferInfo
 * offset and size, whatever the buffer's position.
 */
public class MovieWriter {

    public interface AudioTrackReadyListener {
        void onReady();
    }

    /**
     * The single code carried by every RecorderException this class throws.
     */
    private static final String ERROR = "3";

    private MediaMuxer mMuxer;
    private int mVideoTrack = -1;
    private int mAudioTrack = -1;
    private boolean mStarted;
    // samples that came before the muxer started: {isVideo, data, info}
    private final List<Object[]> mPending = new ArrayList<>();
    private AudioTrackReadyListener mAudioTrackReadyListener;

    public void setAudioTrackReadyListener(AudioTrackReadyListener listener) {
        mAudioTrackReadyListener = listener;
    }

    public synchronized void prepare(String path) throws IOException {
        mMuxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        mVideoTrack = -1;
        mAudioTrack = -1;
        mStarted = false;
    }

    public void addVideoTrack(MediaFormat format) throws RecorderException {
        synchronized (this) {
            mVideoTrack = addTrack(format, mVideoTrack);
        }
    }

    /**
     * Tells the listener, which starts the video encoder.
     */
    public void addAudioTrack(MediaFormat format) throws RecorderException {
        synchronized (this) {
            mAudioTrack = addTrack(format, mAudioTrack);
        }
        // Called outside the lock and only after the track was added; a failed add throws before
        // it.
        if (mAudioTrackReadyListener != null) mAudioTrackReadyListener.onReady();
    }

    private int addTrack(MediaFormat format, int track) throws RecorderException {
        // A second add of the same track, or an add before prepare or after stop, fails.
        if (mMuxer == null || track >= 0) throw new RecorderException(ERROR);
        try {
            // mVideoTrack and mAudioTrack are assigned only after this method returns, so the test
            // below sees only the other track, and the second add starts the muxer.
            track = mMuxer.addTrack(format);
            // the other track is already there
            if (mVideoTrack >= 0 || mAudioTrack >= 0) {
                mMuxer.start();
                mStarted = true;
            }
        } catch (RuntimeException e) {
            throw new RecorderException(ERROR);
        }
        return track;
    }

    public void writeVideo(ByteBuffer buffer, MediaCodec.BufferInfo info) throws RecorderException {
        writeSample(true, buffer, info);
    }

    public void writeAudio(ByteBuffer buffer, MediaCodec.BufferInfo info) throws RecorderException {
        writeSample(false, buffer, info);
    }

    private synchronized void writeSample(boolean video, ByteBuffer buffer, MediaCodec.BufferInfo info) throws RecorderException {
        // Before prepare or after stop, samples are dropped silently.
        if (mMuxer == null) return;
        if (!mStarted) {
            // Only the copy is kept: the sample's bytes from info.offset go into a new buffer
            // whose info starts at offset 0.
            ByteBuffer src = buffer.duplicate();
            src.limit(info.offset + info.size);
            src.position(info.offset);
            ByteBuffer copy = ByteBuffer.allocate(info.size);
            copy.put(src);
            MediaCodec.BufferInfo copyInfo = new MediaCodec.BufferInfo();
            copyInfo.set(0, info.size, info.presentationTimeUs, info.flags);
            mPending.add(new Object[]{video, copy, copyInfo});
            return;
        }
        // Pending samples are written only when a sample arrives after the start, just ahead of
        // it; a stop before then drops them.
        for (Object[] sample : mPending) {
            write((Boolean) sample[0], (ByteBuffer) sample[1], (MediaCodec.BufferInfo) sample[2]);
        }
        mPending.clear();
        write(video, buffer, info);
    }

    private void write(boolean video, ByteBuffer buffer, MediaCodec.BufferInfo info) throws RecorderException {
        try {
            mMuxer.writeSampleData(video ? mVideoTrack : mAudioTrack, buffer, info);
        } catch (RuntimeException e) {
            throw new RecorderException(ERROR);
        }
    }

    /**
     * Later samples are ignored. A muxer that never started is only released.
     */
    public synchronized void stop() {
        if (mMuxer == null) return;
        try {
            // MediaMuxer.stop is skipped for a muxer that never started.
            if (mStarted) mMuxer.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        mMuxer.release();
        mMuxer = null;
        mStarted = false;
        mPending.clear();
    }
}

/*
 * Turns captured bitmaps and PCM chunks into an mp4. configureVideo and configureAudio build the
 * formats, startWritingToFile starts one encoder for each plus the muxer, and addVideoFrame and
 * addAudioFrame convert, queue and drain on the calling thread. Each encoder's format becomes a
 * muxer track and its samples are written to it. The pause state and the running paused total are
 * shared by both streams, so both timelines shift by the same amount. Every public method that
 * touches codec or pause state is synchronized, so capture threads and stopWriting never
 * interleave.
 */
package wkb.core2.recorderutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

import wkb.core2.recorderutil2.RecorderException;

/**
 * Encodes captured view frames (H.264, NV12 input) and PCM (AAC) with MediaCodec on the threads
 * that deliver them, and muxes both into an mp4. Frames that arrive while paused are dropped and
 * the paused span is taken out of the timeline.
 */
public class MovieWriter {
    private static final String VIDEO_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final String AUDIO_MIME = MediaFormat.MIMETYPE_AUDIO_AAC;

    private MediaFormat mVideoFormat;
    private MediaFormat mAudioFormat;
    private MediaCodec mVideoCodec;
    private MediaCodec mAudioCodec;
    private final MediaCodec.BufferInfo mVideoInfo = new MediaCodec.BufferInfo();
    private final MediaCodec.BufferInfo mAudioInfo = new MediaCodec.BufferInfo();
    private wkb.core2.recorderutil2.MovieWriter mMuxer;
    private Bitmap mWatermark;
    private int[] mArgb;
    private byte[] mYuv;

    private boolean mPause;
    /**
     * System.nanoTime when the current pause began; mPausedTotal sums the nanoseconds of all
     * finished pauses.
     */
    private long mPauseStart;
    private long mPausedTotal;
    /**
     * Last timestamp queued to each encoder, in microseconds; -1 lets the first one be 0.
     */
    private long mLastVideoUs = -1;
    private long mLastAudioUs = -1;
    /**
     * Presentation time of the last video sample written to the muxer.
     */
    private long mEncodedUs;

    /**
     * The size is rounded down to multiples of 16; frames are cut to it from their top-left.
     */
    public void configureVideo(int width, int height, int fps, int bitrate) {
        // Example: a 1080x1920 view gives 1072x1920, since 1080 / 16 * 16 is 1072 in integer math.
        mVideoFormat = MediaFormat.createVideoFormat(VIDEO_MIME, width / 16 * 16, height / 16 * 16);
        mVideoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        mVideoFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        mVideoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        // Asks for a key frame every second.
        mVideoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
    }

    /**
     * Stereo AAC at the rate the microphone opened with.
     */
    public void configureAudio() {
        mAudioFormat = MediaFormat.createAudioFormat(AUDIO_MIME, Config.getRate(), 2);
        mAudioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        mAudioFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64000);
        // Each PCM chunk must fit the codec's input buffer, or input.put in encode throws.
        mAudioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
    }

    /**
     * The watermark is drawn at each frame's bottom-right corner.
     */
    public synchronized void startWritingToFile(String path, Bitmap watermark) {
        mWatermark = watermark;
        try {
            mMuxer = new wkb.core2.recorderutil2.MovieWriter();
            mMuxer.prepare(path);
            // configureVideo and configureAudio must run first: with a null format startCodec
            // throws, and the catch releases whatever had started.
            mVideoCodec = startCodec(mVideoFormat);
            mAudioCodec = startCodec(mAudioFormat);
        } catch (Exception e) {
            e.printStackTrace();
            stopWriting();
        }
    }

    private static MediaCodec startCodec(MediaFormat format) throws Exception {
        MediaCodec codec = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
        return codec;
    }

    public synchronized void setPause(boolean pause) {
        // Only a change of state counts, so a repeated setPause(true) keeps the first start.
        // Example: paused at 10 s and resumed at 12 s adds 2 s, and a frame stamped 13 s is then
        // queued at 11 s.
        if (pause && !mPause) mPauseStart = System.nanoTime();
        if (!pause && mPause) mPausedTotal += System.nanoTime() - mPauseStart;
        mPause = pause;
    }

    /**
     * The time of the last encoded video frame, in ms.
     */
    public synchronized long getEncodeDuration() {
        // Example: 3,000,001 us gives 3000 ms.
        return mEncodedUs / 1000;
    }

    public synchronized void addVideoFrame(VideoFrame frame) {
        // Paused frames are dropped rather than queued, so the gap never reaches the file.
        if (mVideoCodec == null || mPause) return;
        Bitmap bitmap = frame.mBitmap;
        if (mWatermark != null) {
            // Drawing needs a mutable bitmap; the watermark is painted into the captured frame
            // itself.
            new Canvas(bitmap).drawBitmap(mWatermark, bitmap.getWidth() - mWatermark.getWidth(),
                    bitmap.getHeight() - mWatermark.getHeight(), null);
        }
        toNV12(bitmap, mVideoFormat.getInteger(MediaFormat.KEY_WIDTH),
                mVideoFormat.getInteger(MediaFormat.KEY_HEIGHT));
        // The frame's bitmap is recycled here, so the capturer must not use it again.
        bitmap.recycle();
        mLastVideoUs = encode(mVideoCodec, mVideoInfo, true, mYuv, mYuv.length, frame.mPresentationTime, mLastVideoUs);
    }

    public synchronized void addAudioFrame(AudioFrame frame) {
        if (mAudioCodec == null || mPause || frame.mBufferSize <= 0) return;
        // get copies mBufferSize bytes from the buffer's current position and throws if fewer
        // remain.
        byte[] pcm = new byte[frame.mBufferSize];
        frame.mPCMBuffer.get(pcm);
        mLastAudioUs = encode(mAudioCodec, mAudioInfo, false, pcm, pcm.length, frame.mPresentationTime, mLastAudioUs);
    }

    /**
     * Queues one input (timestamps kept rising) and drains the output; returns the time used.
     */
    private long encode(MediaCodec codec, MediaCodec.BufferInfo info, boolean video, byte[] data, int size,
                        long timeNs, long lastUs) {
        // Example: a frame at 5 s with 2 s paused gives 3,000,000 us; had the last been 3,000,000,
        // it would be raised to 3,000,001 so timestamps keep rising.
        long us = Math.max((timeNs - mPausedTotal) / 1000, lastUs + 1);
        int index = codec.dequeueInputBuffer(10000);
        // No input buffer within 10 ms: the data is dropped and the last timestamp kept.
        if (index < 0) return lastUs;
        ByteBuffer input = codec.getInputBuffer(index);
        // clear resets position and limit so put starts at 0, matching the offset 0 given to
        // queueInputBuffer.
        input.clear();
        input.put(data, 0, size);
        codec.queueInputBuffer(index, 0, size, us, 0);
        // Output is pulled right after each input without waiting, so samples reach the muxer as
        // soon as they are ready.
        drain(codec, info, video, false);
        return us;
    }

    private void drain(MediaCodec codec, MediaCodec.BufferInfo info, boolean video, boolean endOfStream) {
        try {
            while (true) {
                // During recording there is no wait; at end of stream each wait lasts up to 10 ms,
                // so the remaining output can still arrive.
                int index = codec.dequeueOutputBuffer(info, endOfStream ? 10000 : 0);
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) return;
                if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The muxer starts only once both formats have arrived.
                    if (video) mMuxer.addVideoTrack(codec.getOutputFormat());
                    else mMuxer.addAudioTrack(codec.getOutputFormat());
                } else if (index >= 0) {
                    // Codec config buffers are not written as samples; the muxer gets that data
                    // through the track format added above.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        ByteBuffer output = codec.getOutputBuffer(index);
                        if (video) {
                            mMuxer.writeVideo(output, info);
                            mEncodedUs = info.presentationTimeUs;
                        } else {
                            mMuxer.writeAudio(output, info);
                        }
                    }
                    // Released even when skipped, so the codec can reuse the buffer.
                    codec.releaseOutputBuffer(index, false);
                    // At end of stream the loop ends here, or earlier when a 10 ms wait times out.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
                }
            }
        } catch (RecorderException e) {
            // A muxer error ends this drain; later frames still reach the codec.
            e.printStackTrace();
        }
    }

    /**
     * Ends both streams, writes what they still hold and closes the file. Frames after this are
     * ignored.
     */
    public synchronized void stopWriting() {
        // finish returns null, which clears each codec so later frames return at their first
        // check.
        mVideoCodec = finish(mVideoCodec, mVideoInfo, true);
        mAudioCodec = finish(mAudioCodec, mAudioInfo, false);
        if (mMuxer != null) mMuxer.stop();
        mMuxer = null;
    }

    private MediaCodec finish(MediaCodec codec, MediaCodec.BufferInfo info, boolean video) {
        if (codec == null) return null;
        try {
            int index = codec.dequeueInputBuffer(10000);
            // An empty input carrying the end-of-stream flag; if no buffer frees within 10 ms, the
            // drain below only runs until its timeout.
            if (index >= 0) codec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            drain(codec, info, video, true);
            codec.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Released whether or not the steps above threw.
        codec.release();
        return null;
    }

    /**
     * BT.601 limited range: a Y plane, then interleaved U and V at half size.
     */
    private void toNV12(Bitmap bitmap, int width, int height) {
        // Both arrays are made on the first frame for the configured size and reused for every
        // later frame.
        if (mArgb == null) {
            mArgb = new int[width * height];
            mYuv = new byte[width * height * 3 / 2];
        }
        // Only the top-left width x height pixels are read, so the bitmap must be at least that
        // big.
        bitmap.getPixels(mArgb, 0, width, 0, 0, width, height);
        int uv = width * height;
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = mArgb[j * width + i];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                // Example: white (255,255,255) gives ((220*255+128)>>8)+16 = 235; black gives 16.
                mYuv[j * width + i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
                // U and V come from the top-left pixel of each 2x2 block, not an average; each
                // even row adds width bytes, width*height/2 in all, filling the array's last
                // third.
                if ((j & 1) == 0 && (i & 1) == 0) {
                    // For any gray the weights cancel to 0, so U and V both come to 128.
                    mYuv[uv++] = (byte) (((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128);
                    mYuv[uv++] = (byte) (((112 * r - 94 * g - 18 * b + 128) >> 8) + 128);
                }
            }
        }
    }
}

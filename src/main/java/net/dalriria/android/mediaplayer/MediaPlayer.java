/*
 * Extends the platform MediaPlayer so that its audio can also be handed out as PCM. setDataSource
 * remembers the path, and setAudioDelegate then starts, once per player, a daemon thread that
 * opens the same file with MediaExtractor, decodes its first audio track with MediaCodec and
 * passes each decoded chunk to the delegate. The thread follows the playing position: it idles
 * while paused, seeks again when the position jumps, and stays at most LEAD_US ahead of it.
 * release sets a volatile flag that ends the loop.
 */
package net.dalriria.android.mediaplayer;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * android.media.MediaPlayer plays picture and sound and keeps the clock. Once an AudioDelegate is
 * set, a second pass decodes the audio track (MediaExtractor + MediaCodec) and hands the PCM on in
 * step with the playing position.
 */
public class MediaPlayer extends android.media.MediaPlayer {
    // how far the handed-on sound may run ahead of the clock
    private static final long LEAD_US = 200000;
    private String path;
    /**
     * Volume is kept on a 0 to 1000 scale; 1000 matches the platform's default full gain.
     */
    private int volume = 1000;
    /**
     * Both fields are volatile because the decode thread reads them while the owning thread sets
     * them.
     */
    private volatile AudioDelegate audioDelegate;
    private volatile boolean released;
    private Thread audioThread;

    @Override
    public void setDataSource(String path) throws IOException {
        super.setDataSource(path);
        this.path = path;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * 0 is mute, 1000 full.
     */
    public void setVolume(int volume) {
        this.volume = volume;
        // Maps the 0 to 1000 scale to the platform's 0 to 1 gains, so 500 gives 0.5 on both
        // channels.
        setVolume(volume / 1000f, volume / 1000f);
    }

    public synchronized void setAudioDelegate(AudioDelegate delegate) {
        audioDelegate = delegate;
        // The thread starts at most once per player and needs a path, so a call before
        // setDataSource only stores the delegate, and later calls only swap the delegate that the
        // running thread reads.
        if (delegate != null && audioThread == null && path != null) {
            audioThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    decodeAudio();
                }
            }, "player-audio");
            audioThread.setDaemon(true);
            audioThread.start();
        }
    }

    @Override
    public void release() {
        released = true;
        super.release();
    }

    private void decodeAudio() {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(path);
            MediaFormat format = null;
            // The loop stops at the first track whose MIME type starts with audio/; a file with no
            // such track returns with nothing decoded.
            for (int i = 0; i < extractor.getTrackCount() && format == null; i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                if (f.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = f;
                }
            }
            if (format == null)
                return;
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            // decodedUs holds the presentation time of the last chunk handed on and is compared
            // with the playback clock on each turn.
            long decodedUs = 0;
            boolean inputDone = false;
            while (!released) {
                // While playback is paused nothing is decoded, so the delegate receives no data.
                if (!isPlaying()) {
                    Thread.sleep(10);
                    continue;
                }
                long clockUs = getCurrentPosition() * 1000L;
                // a seek or a restart: go on from where the player is
                if (Math.abs(clockUs - decodedUs) > 1000000) {
                    // Example: with the clock at 30 s and decodedUs at 5 s, the gap of 25 s
                    // exceeds 1 s, so the extractor jumps to the sync sample at or before 30 s,
                    // the codec drops its queued data, and decodedUs restarts from the clock.
                    extractor.seekTo(clockUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                    codec.flush();
                    inputDone = false;
                    decodedUs = clockUs;
                }
                // Example: with the clock at 10.0 s, a last chunk at 10.25 s is more than 200 ms
                // ahead, so the thread sleeps 10 ms and checks again.
                if (decodedUs > clockUs + LEAD_US) {
                    Thread.sleep(10);
                    continue;
                }
                if (!inputDone) {
                    // Each dequeue waits at most 10 ms, so one turn of the loop never blocks for
                    // long on the codec.
                    int in = codec.dequeueInputBuffer(10000);
                    if (in >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                        // A negative size means the extractor has no more samples. End of stream
                        // is queued once, and feeding stays stopped until a seek resets inputDone.
                        if (size < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            // Samples keep the extractor's timestamps, so output presentation
                            // times are microseconds on the same scale as the clock.
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int out = codec.dequeueOutputBuffer(info, 10000);
                if (out >= 0) {
                    if (info.size > 0) {
                        ByteBuffer buffer = codec.getOutputBuffer(out);
                        // A new array is copied out for each chunk, so the delegate can keep it
                        // after the output buffer is handed back to the codec.
                        byte[] pcm = new byte[info.size];
                        buffer.position(info.offset);
                        buffer.get(pcm);
                        AudioDelegate delegate = audioDelegate;
                        if (delegate != null)
                            delegate.onPlayerWriteData(pcm, 0, pcm.length);
                        // Only chunks that carry data move decodedUs forward; empty buffers, such
                        // as the end-of-stream one, are returned without touching it.
                        decodedUs = info.presentationTimeUs;
                    }
                    codec.releaseOutputBuffer(out, false);
                } else if (inputDone && out == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    Thread.sleep(10);
                }
            }
        } catch (Exception e) {
            // the player was released or the file has no readable audio
            if (!released)
                e.printStackTrace();
        } finally {
            // The codec and the extractor are released on every exit path, including the early
            // return when there is no audio track and the codec was never made.
            if (codec != null)
                codec.release();
            extractor.release();
        }
    }
}

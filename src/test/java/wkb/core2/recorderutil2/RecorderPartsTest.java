/*
 * Runs the screen recorder's pieces under Robolectric: the muxing writer, PCM channel mixing, the
 * audio encoder feeding the writer, a full view recording, and the failure path for an output that
 * cannot be written. setUp registers pass-through AAC and AVC encoders that copy input to output,
 * so the tests can look for the exact PCM and pixel bytes they fed in inside the resulting file.
 * Every test writes to the same rec.mp4 in the cache directory. The recording tests replace the
 * shadow AudioRecord source with one that fills each read with a constant sample.
 */
package wkb.core2.recorderutil2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.View;

import net.wkb.utils.audioutils.AudioChannel;
import net.wkb.utils.treasure.CircularByteBuffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import wkb.core2.recorderutil.ViewRecorder;

/** The recorder's muxing, mixing and encoder loops on Robolectric's MediaCodec, MediaMuxer and AudioRecord. */
@RunWith(RobolectricTestRunner.class)
public class RecorderPartsTest {
    /**
     * 32x16 gives 512 luma bytes and 128 chroma pairs per NV12 frame, which are the counts
     * searched for in the view recording test.
     */
    private static final MediaFormat VIDEO = MediaFormat.createVideoFormat("video/avc", 32, 16);
    private static final MediaFormat AUDIO = MediaFormat.createAudioFormat("audio/mp4a-latm", 44100, 2);
    private File file;

    @Before
    public void setUp() {
        file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rec.mp4");
        // copy codecs with buffers large enough for a frame
        ShadowMediaCodec.CodecConfig copy = new ShadowMediaCodec.CodecConfig(16384, 16384, (in, out) -> out.put(in));
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_AUDIO_AAC, copy);
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, copy);
    }

    /**
     * Builds interleaved little-endian 16-bit PCM of count frames, each holding the given samples
     * in order; for example, pcm(2, 30000, -30000, 5) gives 6 samples in 12 bytes. Values outside
     * the short range wrap on the cast.
     */
    private static byte[] pcm(int count, int... samples) {
        ByteBuffer b = ByteBuffer.allocate(count * samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < count; i++) for (int s : samples) b.putShort((short) s);
        return b.array();
    }

    /**
     * Offset and size pick the sample bytes inside the buffer, while the presentation time and
     * flags stay 0.
     */
    private static MediaCodec.BufferInfo info(int offset, int size) {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        info.set(offset, size, 0, 0);
        return info;
    }

    @Test
    public void muxerStartsWithBothTracksAndWritesByBufferInfo() throws Exception {
        // The writer must hold audio written before the video track exists: the file is still
        // empty after the first write, yet the final file starts with that sample.
        MovieWriter writer = new MovieWriter();
        int[] ready = {0};
        writer.setAudioTrackReadyListener(() -> ready[0]++);
        writer.prepare(file.getPath());
        writer.addAudioTrack(AUDIO);
        // Adding the audio track fires the ready listener once, before any video track exists.
        assertEquals(1, ready[0]);
        writer.writeAudio(ByteBuffer.wrap("xxAAyy".getBytes()), info(2, 2));
        assertEquals(0, file.length());

        writer.addVideoTrack(VIDEO);
        // the video encoder leaves the position past the start code
        ByteBuffer video = ByteBuffer.wrap("--VVVVVV".getBytes());
        // The buffer's position is 6 while the info says offset 2, size 6. Getting all six V bytes
        // shows the writer reads by BufferInfo, not by position.
        video.position(6);
        writer.writeVideo(video, info(2, 6));
        writer.stop();
        // A write after stop must not reach the file, which still holds only the two earlier
        // samples.
        writer.writeAudio(ByteBuffer.wrap("zz".getBytes()), info(0, 2));
        // "xxAAyy" at offset 2, size 2 gives AA, followed by the six video bytes.
        assertEquals("AAVVVVVV", new String(Files.readAllBytes(file.toPath())));
    }

    @Test
    public void channelsMixInto16BitPcmWithClipping() throws Exception {
        AudioChannel channel = new AudioChannel();
        CircularByteBuffer player = new CircularByteBuffer(64);
        CircularByteBuffer short1 = new CircularByteBuffer(64);
        // The player holds two frames of three samples (12 bytes), while short1 holds only one
        // sample (2 bytes).
        player.getOutputStream().write(pcm(2, 30000, -30000, 5));
        short1.getOutputStream().write(pcm(1, 7));
        channel.add(player);
        channel.add(short1);

        // Mixing a 12-byte microphone read: 30000+10000 clips to 32767, -30000-10000 clips to
        // -32768, and 5+1 gives 6. short1's 7 is absent because it holds fewer bytes than the
        // read.
        byte[] out = channel.getMixAudioData(pcm(2, 10000, -10000, 1));
        assertArrayEquals(pcm(2, 32767, -32768, 6), out);
        // short1 keeps its 2 bytes, so a channel that cannot fill the read is skipped, not
        // drained.
        assertEquals(2, short1.getAvailable());
    }

    @Test
    public void audioEncoderMixesAndDrainsIntoTheMovie() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                // Every microphone read is filled with sample 100, so any other value in the file
                // came from mixing.
                System.arraycopy(pcm(len / 2, 100), 0, b, off, len);
                return len;
            }
        });
        TimerService timer = new TimerService();
        timer.start();
        MovieWriter writer = new MovieWriter();
        writer.prepare(file.getPath());
        // in the Recorder the video encoder starts here and adds its track
        writer.setAudioTrackReadyListener(() -> {
            try {
                writer.addVideoTrack(VIDEO);
            } catch (RecorderException e) {
                throw new RuntimeException(e);
            }
        });
        AudioEncoder encoder = new AudioEncoder(new AudioEncodeConfig(), timer);
        encoder.setAudioEncoderDelegate(new AudioEncoderDelegate() {
            @Override
            public void onAudioFormatChanged(MediaFormat format) {
                try {
                    writer.addAudioTrack(format);
                } catch (RecorderException e) {
                    throw new RuntimeException(e);
                }
            }

            @Override
            public void onAudioBufferAvailable(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
                try {
                    writer.writeAudio(byteBuffer, bufferInfo);
                } catch (RecorderException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        CircularByteBuffer player = new CircularByteBuffer(1 << 16);
        // 2940 samples of 5 make 5880 bytes, enough for the first read only.
        player.getOutputStream().write(pcm(2940, 5));
        encoder.addAudioChannel(player);
        encoder.start();
        // Polls at most 500 times, 10 ms apart, until the file holds two reads, which is 11760
        // bytes.
        for (int i = 0; i < 500 && file.length() < 2 * 5880; i++) Thread.sleep(10);
        encoder.stop();
        writer.stop();

        // one read of 5880 bytes (44100 Hz stereo / 15) mixed with the player, then the microphone alone
        ByteBuffer movie = ByteBuffer.wrap(Files.readAllBytes(file.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        // Offsets 0 and 5878 are the first and last samples of the first read, giving 100+5.
        // Offset 5880 starts the second read, which comes after the player is empty.
        assertEquals(105, movie.getShort(0));
        assertEquals(105, movie.getShort(5878));
        assertEquals(100, movie.getShort(5880));
    }

    @Test
    public void viewRecorderRecordsAViewIntoAMovie() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] b, int off, int len, boolean blocking) {
                System.arraycopy(pcm(len / 2, 9), 0, b, off, len);
                return len;
            }
        });
        View view = new View(RuntimeEnvironment.getApplication());
        view.setBackgroundColor(Color.RED);
        view.layout(0, 0, 40, 20);
        ViewRecorder recorder = new ViewRecorder();
        recorder.startRecordView(view, file.getPath(), null);
        // Waits at most about 5 s for the recording time to reach 200 before stopping.
        for (int i = 0; i < 500 && recorder.getRecordingTime() < 200; i++) Thread.sleep(10);
        recorder.stopRecord();

        // 32x16 NV12 frames of red (Y 82, U 90, V 240) and 8192-byte PCM frames
        String movie = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
        assertTrue(movie.contains(new String(new char[512]).replace('\0', (char) 82)
                + new String(new char[128]).replace("\0", "Z\u00f0")));
        // 4096 samples of 9 make 8192 bytes, one PCM frame from the shadow microphone, unchanged
        // by the copying encoder and the muxer.
        assertTrue(movie.contains(new String(pcm(4096, 9), "ISO-8859-1")));
    }

    @Test
    public void recorderWhoseFileCannotBeWrittenStopsAndSaysSo() {
        Recorder recorder = new Recorder();
        recorder.prepare(null, null);
        String[] error = {null};
        recorder.setOnErrorListener(msg -> error[0] = msg);
        // The parent directory does not exist, so the output cannot be created. start must leave
        // the recorder stopped and report a message through the listener set above.
        recorder.start(new File(file.getParentFile(), "no-such-dir/rec.mp4").getPath(), null);
        assertFalse(recorder.isRunning());
        assertNotNull(error[0]);
    }
}

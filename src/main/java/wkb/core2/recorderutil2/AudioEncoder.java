/*
 * Captures microphone PCM on its own thread, mixes in the registered CircularByteBuffer channels,
 * encodes each chunk with a MediaCodec AAC encoder, and hands compressed frames and the output
 * format to an AudioEncoderDelegate. start takes the AudioRecord from Config, builds the codec and
 * launches the capture thread. doCapture reads, mixes and calls encodeAudio, which queues the
 * input and then drains every ready output through saveRealData, with timestamps from the shared
 * TimerService. isRunning ends the loop, and pause drops captured chunks without stopping the
 * microphone. stop must join the thread before the codec is released.
 */
package wkb.core2.recorderutil2;

import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import net.wkb.utils.audioutils.AudioChannel;
import net.wkb.utils.treasure.CircularByteBuffer;

import wkb.core2.recorderutil.Config;

public class AudioEncoder {

    private TimerService timerService;

    private AudioEncodeConfig mAudioEncodeConfig;
    private MediaCodec mAudioCodec;                 //音频编码器
    private AudioRecord mAudioRecord;               //音频采集器
    private Thread mRecordThread;
    private MediaCodec.BufferInfo mAudioBufferInfo;     //音频信息类

    private byte[] mRecordBuffer;
    private long mLastPresentationTimeUs;

    private AudioChannel audioChannel;

    private AtomicBoolean isRunning;
    private AtomicBoolean pause;

    private AudioEncoderDelegate mAudioEncoderDelegate;
    private OnErrorListener onErrorListener;

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public AudioEncoder(AudioEncodeConfig audioEncodeConfig, TimerService timerService) {
        this.mAudioEncodeConfig = audioEncodeConfig;
        this.audioChannel = new AudioChannel();
        this.timerService = timerService;
        isRunning = new AtomicBoolean(false);
        pause = new AtomicBoolean(false);
    }

    private void prepareAudioEncoder() {
        try {
            // One read is a frame's worth of data, sampleRate * channelCount / framerate bytes:
            // for example 44100 * 2 / 15 = 5880 with the default framerate of 15.
            mRecordBuffer = new byte[mAudioEncodeConfig.sampleRate * mAudioEncodeConfig.channelCount / mAudioEncodeConfig.framerate];
            mAudioBufferInfo = new MediaCodec.BufferInfo();
            mAudioCodec = MediaCodec.createEncoderByType(mAudioEncodeConfig.mimeType);
            mAudioCodec.configure(mAudioEncodeConfig.toFormat(), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mAudioCodec.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void start() {
        if (isRunning.get()) return;
        // Without a microphone (Config.getAudioRecord() returns null) start reports error "2".
        mAudioRecord = Config.getAudioRecord();
        if (mAudioRecord == null) {
            if (onErrorListener != null) onErrorListener.onError("2");
            return;
        }
        mLastPresentationTimeUs = 0;
        // A fresh flag clears any pause left over from the previous run.
        pause = new AtomicBoolean(false);
        isRunning.set(true);

        prepareAudioEncoder();

        mRecordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                doCapture();
            }
        });
        mRecordThread.start();
    }

    public void pause() {
        if (!isRunning.get() || pause.get()) return;
        pause.set(true);
    }

    public void contine() {
        if (!isRunning.get() || !pause.get()) return;
        pause.set(false);
    }

    public void stop() {
        if (!isRunning.get()) return;
        isRunning.set(false);
        try {
            // Joining first lets the capture loop see isRunning false and leave encodeAudio before
            // the codec below is stopped and released.
            mRecordThread.join();
            mRecordThread=null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mAudioCodec != null) {
            mAudioCodec.stop();
            mAudioCodec.release();
            mAudioCodec = null;
        }
        mAudioRecord.stop();

        if (audioChannel != null) audioChannel.clear();
    }

    public void setAudioEncoderDelegate(AudioEncoderDelegate audioEncoderDelegate) {
        this.mAudioEncoderDelegate = audioEncoderDelegate;
    }

    private void doCapture() {
        mAudioRecord.startRecording();
        if (mAudioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
            if (onErrorListener != null) onErrorListener.onError("2");
            return;
        }
        while (isRunning.get() && mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
            // The count read, not the buffer length, becomes the byte count queued to the codec.
            int size = mAudioRecord.read(mRecordBuffer, 0, mRecordBuffer.length);
            if (pause.get()) continue;//暂停音频,但录音在进行
            // The mixer returns the buffer to encode, and that buffer replaces mRecordBuffer for
            // the next read.
            mRecordBuffer = audioChannel.getMixAudioData(mRecordBuffer);
            encodeAudio(mRecordBuffer,size,timerService.getTimeNs());
        }
    }

    private void encodeAudio(byte[] data,int size,long presentationTimeNs){
        ByteBuffer[] inputBuffers = mAudioCodec.getInputBuffers();
        // A timeout of -1 blocks until an input buffer frees up, so the capture thread waits on
        // the encoder rather than skipping PCM.
        int index = mAudioCodec.dequeueInputBuffer(-1);
        ByteBuffer inputBuffer = inputBuffers[index];
        inputBuffer.clear();
        inputBuffer.put(data);
        inputBuffer.position(0);
        // The clock gives nanoseconds and MediaCodec takes microseconds, hence the division by
        // 1000.
        mAudioCodec.queueInputBuffer(index, 0, size, presentationTimeNs/1000, 0);
        drainEncoder();
    }

    private void drainEncoder() {
        ByteBuffer[] outputBuffers = mAudioCodec.getOutputBuffers();
        while (true) {
            // Waits up to 10 ms per output buffer and loops until none is ready, so each input
            // call drains everything encoded so far.
            int index = mAudioCodec.dequeueOutputBuffer(mAudioBufferInfo, 10000);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            } else if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                outputBuffers = mAudioCodec.getOutputBuffers();
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                notifyFormatChanged(mAudioCodec.getOutputFormat());
            } else if (index < 0) {
              //ignore errors
            } else {
                // Buffers whose flags equal BUFFER_FLAG_CODEC_CONFIG, and empty buffers, are not
                // passed on, but every dequeued buffer is still released below.
                if (mAudioBufferInfo.flags != MediaCodec.BUFFER_FLAG_CODEC_CONFIG && mAudioBufferInfo.size != 0) {
                    ByteBuffer byteBuffer = outputBuffers[index];
                    // Position and limit frame exactly the encoded bytes, so the delegate can
                    // write the buffer as it is.
                    byteBuffer.position(mAudioBufferInfo.offset);
                    byteBuffer.limit(mAudioBufferInfo.offset + mAudioBufferInfo.size);
                    saveRealData(mAudioBufferInfo, byteBuffer);
                }
                mAudioCodec.releaseOutputBuffer(index, false);
                if ((mAudioBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
    }

    private void notifyFormatChanged(MediaFormat format) {
        if (mAudioEncoderDelegate != null) {
            mAudioEncoderDelegate.onAudioFormatChanged(format);
        }
    }

    private void saveRealData(MediaCodec.BufferInfo bufferInfo, ByteBuffer byteBuffer) {
        if (mAudioEncoderDelegate != null) {
            // Keeps timestamps from going backwards: a frame stamped before the last one is moved
            // 23219 µs past it. For example, a last stamp of 1,000,000 and a new one of 990,000
            // gives 1,023,219.
            if (bufferInfo.presentationTimeUs < mLastPresentationTimeUs) {
                bufferInfo.presentationTimeUs = mLastPresentationTimeUs + 23219;
            }
            mAudioEncoderDelegate.onAudioBufferAvailable(byteBuffer, bufferInfo);
            mLastPresentationTimeUs = bufferInfo.presentationTimeUs;
        }
    }

    public void addAudioChannel(CircularByteBuffer buffer) {
        audioChannel.add(buffer);
    }

    public void removeAudioChannel(CircularByteBuffer buffer) {
        audioChannel.remove(buffer);
    }

}

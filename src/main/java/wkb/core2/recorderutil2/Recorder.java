/*
 * Runs a screen recording by wiring one MovieWriter, VideoEncoder, AudioEncoder and a shared
 * TimerService, and acts as delegate for both encoders so their output formats and encoded buffers
 * go to the writer. prepare builds fresh components and must come before start. start prepares the
 * writer, starts the clock and audio, and registers two player output buffers as extra audio
 * channels. The video encoder is started not here but from the writer's audio-track-ready
 * callback. pause, contine and stop fan out to the players, encoders and clock, guarded by the
 * isRunning and paused flags.
 */
package wkb.core2.recorderutil2;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.projection.MediaProjection;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

import net.wkb.utils.treasure.CircularByteBuffer;

import wkb.core2.canvas.CanvasUtils;

public class Recorder implements VideoEncoderDelegate, AudioEncoderDelegate {

    private MovieWriter mMovieWriter;
    private VideoEncoder mVideoEncoder;
    private AudioEncoder mAudioEncoder;
    private TimerService mTimerService;

    private AtomicBoolean isRunning; //录屏进行中
    private AtomicBoolean paused;    //录屏暂停中

    private OnErrorListener onErrorListener;
    private Bitmap watermark;

    private MovieWriter.AudioTrackReadyListener audioTrackReadyListener = new MovieWriter.AudioTrackReadyListener() {
        @Override
        public void onReady() {
            // Video starts only once the writer reports its audio track, using the watermark
            // stored by start; a failure reaches the error listener as its message.
            try {
                mVideoEncoder.start(watermark);
            } catch (RecorderException e) {
                if (onErrorListener != null) onErrorListener.onError(e.getMessage());
            }
        }
    };

    public Recorder() {
        isRunning = new AtomicBoolean(false);
        paused = new AtomicBoolean(false);
    }

    public void prepare(MediaProjection mediaProjection, VideoEncodeConfig videoEncodeConfig) {
        if (isRunning.get()) return;
        mMovieWriter = new MovieWriter();
        mMovieWriter.setAudioTrackReadyListener(audioTrackReadyListener);

        mTimerService = new TimerService();

        mVideoEncoder = new VideoEncoder(mediaProjection,videoEncodeConfig,mTimerService);
        mVideoEncoder.setVideoEncoderDelegate(this);

        AudioEncodeConfig audioEncodeConfig = new AudioEncodeConfig();
        mAudioEncoder = new AudioEncoder(audioEncodeConfig,mTimerService);
        mAudioEncoder.setAudioEncoderDelegate(this);

        // Leaves both flags cleared so start is allowed afterwards; a call made while running
        // changes nothing.
        paused.set(false);
        isRunning.set(false);
    }

    public void start(String outPath, Bitmap watermark) {
        if (isRunning.get()) return;
        this.watermark = watermark;
        isRunning.set(true);

        try {
            // The writer is prepared before the clock and audio start. If it cannot be prepared,
            // nothing has started: the recorder is no longer running and the error listener is told.
            mMovieWriter.prepare(outPath);
            mTimerService.start();
            // A microphone failure is not thrown here: AudioEncoder reports "2" through its
            // listener and returns, while this method carries on and the recorder stays running.
            mAudioEncoder.start();
            // Output buffer 1 of each player is mixed into the recorded audio; each player's flag
            // 1 is set after its buffer is registered and cleared again in pause and stop.
            addAudioChannel(CanvasUtils.getInstance().getUIMP3Player().getOutputByteBuffer(1));
            CanvasUtils.getInstance().getUIMP3Player().setFlag(1, true);
            addAudioChannel(CanvasUtils.getInstance().getSuperMP4Player().getOutputByteBuffer(1));
            CanvasUtils.getInstance().getSuperMP4Player().setFlag(1, true);
        } catch (IOException e) {
            e.printStackTrace();
            isRunning.set(false);
            if (onErrorListener != null) onErrorListener.onError(e.getMessage());
        }
    }

    public void crop(boolean isPortrait) {
        if (mVideoEncoder == null) return;
        mVideoEncoder.crop(isPortrait);
    }


    public boolean pause() {
        // Returns the current paused state unchanged when not running or already paused.
        if (!isRunning.get() || paused.get()) return paused.get();
        CanvasUtils.getInstance().getUIMP3Player().setFlag(1, false);
        CanvasUtils.getInstance().getSuperMP4Player().setFlag(1, false);
        mVideoEncoder.pause();
        mAudioEncoder.pause();
        mTimerService.pause();
        paused.set(true);
        return paused.get();
    }

    public boolean isPause() {
        return paused.get();
    }

    public boolean contine() {
        if (!isRunning.get() || !paused.get()) return paused.get();
        CanvasUtils.getInstance().getUIMP3Player().setFlag(1, true);
        CanvasUtils.getInstance().getSuperMP4Player().setFlag(1, true);
        // The clock resumes first, then video and audio, the reverse of the order used in pause.
        mTimerService.contine();
        mVideoEncoder.contine();
        mAudioEncoder.contine();
        paused.set(false);
        return paused.get();
    }

    public void videoPause() {
        if (!isRunning.get()) return;
        // Affects only video; audio and the clock keep running.
        mVideoEncoder.videoPause();
    }

    public void videoContinue() {
        if (!isRunning.get()) return;
        mVideoEncoder.videoContinue();
    }


    public void stop() {
        if (!isRunning.get()) return;
        // Player flags and channels are cleared first, then the writer, clock, video and audio are
        // stopped in that order.
        CanvasUtils.getInstance().getUIMP3Player().setFlag(1, false);
        removeAudioChannel(CanvasUtils.getInstance().getUIMP3Player().getOutputByteBuffer(1));
        CanvasUtils.getInstance().getSuperMP4Player().setFlag(1, false);
        removeAudioChannel(CanvasUtils.getInstance().getSuperMP4Player().getOutputByteBuffer(1));
        mMovieWriter.stop();
        mTimerService.stop();
        mVideoEncoder.stop();
        mAudioEncoder.stop();
        isRunning.set(false);
    }

    public boolean isRunning() {
        return isRunning.get();
    }

    public long getDuration() {
        return mTimerService.getDuration();
    }

    @Override
    public void onVideoFormatChanged(MediaFormat format) {
        // Writer errors in these callbacks are printed and dropped, so recording carries on
        // without that track or buffer.
        try {
            mMovieWriter.addVideoTrack(format);
        } catch (RecorderException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoBufferAvailable(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        try {
            mMovieWriter.writeVideo(byteBuffer, bufferInfo);
        } catch (RecorderException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAudioFormatChanged(MediaFormat format) {
        try {
            mMovieWriter.addAudioTrack(format);
        } catch (RecorderException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAudioBufferAvailable(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        try {
            mMovieWriter.writeAudio(byteBuffer, bufferInfo);
        } catch (RecorderException e) {
            e.printStackTrace();
        }
    }

    public void addAudioChannel(CircularByteBuffer buffer) {
        mAudioEncoder.addAudioChannel(buffer);
    }

    public void removeAudioChannel(CircularByteBuffer buffer) {
        mAudioEncoder.removeAudioChannel(buffer);
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
        // Only an audio encoder that already exists gets the listener, so call this after prepare;
        // a later prepare builds an encoder without it.
        if (mAudioEncoder != null) mAudioEncoder.setOnErrorListener(onErrorListener);
    }
}

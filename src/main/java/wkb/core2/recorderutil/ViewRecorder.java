/*
 * Drives a recording of one view. startRecordView sets up a MovieWriter, then starts a ViewCapture
 * and an AudioCapture4 that call back into this object, and each frame is forwarded to the writer.
 * Both capture classes get the same start time, so video and audio timestamps share one origin.
 * Pause is passed to all three parts. stopRecord stops the writer, then the capture threads, and
 * drops every part so a new recording can begin.
 */
package wkb.core2.recorderutil;

import android.graphics.Bitmap;
import android.view.View;

import net.wkb.utils.treasure.CircularByteBuffer;

import wkb.core2.export.Wkb;

public class ViewRecorder implements ViewCaptureDelegate, AudioCaptureDelegate
{
	private boolean mRecording = false;
	private boolean mPause = false;
	private MovieWriter mMovieWriter = null;
	private AudioCapture4 mAudioCapture = null;
	private ViewCapture mViewCapture = null;

	/**
	 * 添加混音的音频通道
	 *
	 * @param audioChannel
	 */
	public void addAudioChannel(CircularByteBuffer audioChannel) {
		// Has effect only during a recording, since the audio capture exists only between start
		// and stop.
		if (mAudioCapture != null) mAudioCapture.addAudioChannel(audioChannel);
	}

	public void removeAudioChannel(CircularByteBuffer audioChannel) {
		if (mAudioCapture != null) mAudioCapture.removeAudioChannel(audioChannel);
	}

	public void setPause(boolean pause) {
		mPause = pause;
		if (mViewCapture != null) mViewCapture.setPause(pause);
		if (mAudioCapture != null) mAudioCapture.setPause(pause);
		if (mMovieWriter != null) mMovieWriter.setPause(pause);
	}

	public boolean isPause(){
		return mPause;
	}

	public boolean isRecording() {
		return mRecording;
	}

	/**
	 * 启动录屏
	 *
	 * @param view
	 * @param filePath
	 * @param bitmap
	 */
	public void startRecordView(View view, String filePath, Bitmap bitmap) {
		// A second start while a writer exists is ignored.
		if (mMovieWriter != null) return;

		mRecording = true;
		mMovieWriter = new MovieWriter();
		mViewCapture = new ViewCapture();
		mViewCapture.mDelegate = this;
		mAudioCapture = new AudioCapture4();
		mAudioCapture.mDelegate = this;

		int width = view.getWidth();
		int height = view.getHeight();

		// The writer is configured and started before capture begins, so the first frames already
		// have a destination.
		mMovieWriter.configureVideo(width, height, 15, Wkb.getRecordBitrate());
		mMovieWriter.configureAudio();
		mMovieWriter.startWritingToFile(filePath, bitmap);

		// Taken after the writer setup, so that setup time is not counted in frame timestamps.
		long startTime = System.nanoTime();
		mViewCapture.setStartTime(startTime);
		mAudioCapture.setStartTime(startTime);
		mViewCapture.startCaptureView(view);//采集video
		mAudioCapture.startCapture();//采集pcm
	}

	/**
	 * 返回已编码的时长
	 */
	public long getRecordingTime(){
		if(mMovieWriter != null){
			return mMovieWriter.getEncodeDuration();
		}
		return 0;
	}

	public void stopRecord() {
		if (mMovieWriter != null) mMovieWriter.stopWriting();
		if (mViewCapture != null) {
			mViewCapture.stopCapture();
			mViewCapture = null;
		}
		if (mAudioCapture != null) {
			mAudioCapture.stopCapture();
			mAudioCapture = null;
		}
		// Cleared only after both capture threads have been joined, so no capture callback is
		// still running when the writer reference goes away.
		mMovieWriter = null;
		mRecording = false;
	}

	@Override
	public void viewFrameCaptured(VideoFrame videoFrame)
	{
		if (mMovieWriter!=null) mMovieWriter.addVideoFrame(videoFrame);
	}

	@Override
	public void audioFrameCaptured(AudioFrame audioFrame)
	{
		if (mMovieWriter!=null) mMovieWriter.addAudioFrame(audioFrame);
	}
}

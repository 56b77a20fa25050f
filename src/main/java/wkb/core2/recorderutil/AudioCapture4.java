/*
 * Captures microphone PCM on a background thread, passes every chunk through an AudioChannel that
 * can mix in registered playback buffers, and delivers it to the delegate as a timestamped frame.
 * Channels can be added or removed while recording runs. startCapture sets up echo cancelling on
 * the recorder's session and starts the loop, and stopCapture stops the recorder, clears the
 * channels and waits for the thread.
 */
package wkb.core2.recorderutil;

import android.media.AudioRecord;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import net.wkb.utils.audioutils.AECUtils;
import net.wkb.utils.audioutils.AudioChannel;
import net.wkb.utils.treasure.CircularByteBuffer;

public class AudioCapture4
{
	private static final String TAG="AudioCapture4";
	private static final int SAMPLES_PER_FRAME=1024<<2;// AAC, bytes/frame/channel

	private AudioRecord mAudioRecord;
	/**
	 * 8192 bytes, twice the size AudioCapture3 uses; the direct buffer in each frame is allocated
	 * to the same size.
	 */
	private byte[] mRecordBuffer=new byte[SAMPLES_PER_FRAME<<1];
	private boolean mPause;
	private Thread mRecordThread;
	private long mStartTime;
	public AudioCaptureDelegate mDelegate; // Used for notify the buffer
	private AudioChannel audioChannel;
	private AECUtils aecUtils;


	public AudioCapture4(){
		audioChannel = new AudioChannel();
		aecUtils = new AECUtils();
	}
	public void addAudioChannel(CircularByteBuffer audioChannel) {
		this.audioChannel.add(audioChannel);
	}

	public void removeAudioChannel(CircularByteBuffer audioChannel) {
		this.audioChannel.remove(audioChannel);
	}

	private void doCapture()
	{
		mAudioRecord.startRecording();
		while (mAudioRecord.getRecordingState()==AudioRecord.RECORDSTATE_RECORDING)
		{
			long ts=System.nanoTime();
			int readBytes=mAudioRecord.read(mRecordBuffer,0,mRecordBuffer.length);

			//混音
			mRecordBuffer = audioChannel.getMixAudioData(mRecordBuffer);

			AudioFrame audioFrame=new AudioFrame();
			audioFrame.mPCMBuffer = ByteBuffer.allocateDirect(SAMPLES_PER_FRAME<<1);
			audioFrame.mPCMBuffer.put(mRecordBuffer);
			((Buffer) audioFrame.mPCMBuffer).position(0);
			audioFrame.mBufferSize = readBytes;
			audioFrame.mPresentationTime = ts - mStartTime;
			// Paused chunks are still read and mixed but not delivered.
			if (!mPause){
				mDelegate.audioFrameCaptured(audioFrame);
			}
		}
	}

	public void setPause(boolean pause)
	{
		mPause=pause;
	}

	public void setStartTime(long startTime)
	{
		mStartTime=startTime;
	}

	public void startCapture()
	{
		mAudioRecord = Config.getAudioRecord();
		if (mAudioRecord==null) return;

		int audioSession=mAudioRecord.getAudioSessionId();
		aecUtils.initAEC(audioSession);

		mPause=false;
		mRecordThread=new Thread(new Runnable() {
			@Override
			public void run() {
				doCapture();
			}
		});
		mRecordThread.start();
	}

	public void stopCapture()
	{
		// Stopping the recorder changes its state, which ends the loop in doCapture; join then
		// waits for that last iteration.
		if (mAudioRecord != null) mAudioRecord.stop();
		if (audioChannel != null) {
			audioChannel.clear();
		}
		try{
			mRecordThread.join();
			// Released after the capture thread has finished, and skipped if join throws.
			aecUtils.destroyAEC();
		}catch(Exception e){e.printStackTrace();}
	}
}

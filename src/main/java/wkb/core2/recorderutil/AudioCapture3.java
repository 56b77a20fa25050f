/*
 * Captures microphone PCM on a background thread, optionally adds one playback stream into it
 * sample by sample, and hands each chunk to the delegate as a timestamped frame. startCapture gets
 * the recorder from Config and starts the loop. stopCapture stops the recorder, which ends the
 * loop, then joins the thread. The pause flag and start time are read by the capture thread and
 * only decide whether frames are delivered and how they are timed.
 */
package wkb.core2.recorderutil;

import android.media.AudioRecord;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.wkb.utils.treasure.CircularByteBuffer;

public class AudioCapture3
{
	private static final String TAG="AudioCapture3";
	private static final int SAMPLES_PER_FRAME=1024<<1;// AAC, bytes/frame/channel

	private AudioRecord mAudioRecord;
	/**
	 * Holds 4096 bytes, i.e. 2048 16-bit values, which is exactly how many shorts getMixAudioData
	 * converts.
	 */
	private byte[] mRecordBuffer=new byte[SAMPLES_PER_FRAME<<1];
	private boolean mPause;
	private Thread mRecordThread;
	private long mStartTime;
	public AudioCaptureDelegate mDelegate; // Used for notify the buffer
	private CircularByteBuffer mPlayerChannel;

	public void addAudioChannel(CircularByteBuffer audioChannel)
	{
		// Only the first channel is kept; later calls are ignored while one is set.
		if (mPlayerChannel==null) // 目前只支持一条音轨
			mPlayerChannel = audioChannel;
	}

	private void doCapture()
	{
		// Drops playback bytes queued before recording starts, so the mix begins in step with the
		// microphone.
		if (mPlayerChannel != null) mPlayerChannel.clear();
		mAudioRecord.startRecording();
		while (mAudioRecord.getRecordingState()==AudioRecord.RECORDSTATE_RECORDING)
		{
			long ts=System.nanoTime();
			int readBytes=mAudioRecord.read(mRecordBuffer,0,mRecordBuffer.length);

			// Mixing happens only when a whole buffer (4096 bytes) of playback is waiting;
			// otherwise the microphone data passes through unmixed.
			if (mPlayerChannel != null && mPlayerChannel.getAvailable() >= mRecordBuffer.length)
			{
				mRecordBuffer=getMixAudioData(mRecordBuffer);
			}


			AudioFrame audioFrame=new AudioFrame();
			audioFrame.mPCMBuffer = ByteBuffer.allocateDirect(SAMPLES_PER_FRAME<<1);
			audioFrame.mPCMBuffer.put(mRecordBuffer);
			((Buffer) audioFrame.mPCMBuffer).position(0);
			// mBufferSize carries the count actually read, which can be smaller than the 4096
			// bytes copied into the frame.
			audioFrame.mBufferSize = readBytes;
			audioFrame.mPresentationTime = ts - mStartTime;
			// While paused, reading and mixing go on, but the frames are dropped.
			if (!mPause){
				mDelegate.audioFrameCaptured(audioFrame);
			}
		}
	}

	private byte[] getMixAudioData(byte[] recordData) {
		byte[] playerData = new byte[recordData.length];
		try {
			mPlayerChannel.getInputStream().read(playerData);
		} catch (Exception e) {
			e.printStackTrace();
		}

		short[] srcShort = new short[SAMPLES_PER_FRAME];
		short[] playShort = new short[SAMPLES_PER_FRAME];
		ByteBuffer.wrap(recordData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(srcShort);
		ByteBuffer.wrap(playerData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(playShort);

		//合并录音与播放的数据
		for (int i = 0; i < SAMPLES_PER_FRAME; i++)
		{
			//先转成整形，避免溢出
			int a = srcShort[i];
			int b = playShort[i];
			//合并
			int sum = a + b;
			//限幅
			if (sum > 32767)
			{
				// Sums are clamped to the 16-bit range, e.g. 30000 + 5000 = 35000 becomes 32767
				// instead of wrapping to a negative value.
				sum = 32767;
			}
			else if (sum < -32768)
			{
				sum = -32768;
			}
			srcShort[i] = (short) sum;
		}

		// The mixed samples overwrite recordData in place, so the caller gets back the same array.
		ByteBuffer.wrap(recordData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(srcShort);
		return recordData;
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
		// Attaches echo cancelling, noise suppression and gain control to this recorder's session
		// before recording starts.
		AcousticEchoCanceler.create(audioSession);
		NoiseSuppressor.create(audioSession);
		AutomaticGainControl.create(audioSession);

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
		if (mAudioRecord != null) mAudioRecord.stop();
		try{mRecordThread.join();}catch(Exception e){e.printStackTrace();}
	}
}

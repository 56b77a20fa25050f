/*
 * Picks a working stereo 16-bit microphone recorder by trying sample rates in order, and remembers
 * the rate that succeeded. getAudioRecord builds a new recorder on each call, while getRate
 * searches only until one has been found and then returns the stored rate.
 */
package wkb.core2.recorderutil;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class Config
{
	private static Config config = null;
	/**
	 * Tried in this order; the first rate giving an initialized recorder wins.
	 */
	private int[] mSampleRates={44100, 22050, 48000, 11025, 8000};
	/**
	 * Stays 44100 if no rate works.
	 */
	private static int mRate = 44100;
	private static AudioRecord mAudioRecord = null;

	private Config()
	{
	}

	public static AudioRecord getAudioRecord()
	{
		if (config == null) config = new Config();
		return config.findAudioRecord();
	}

	public static int getRate()
	{
		if (config == null) config = new Config();
		if (mAudioRecord==null) config.findAudioRecord();
		return mRate;
	}

	private AudioRecord findAudioRecord()
	{
		for (int rate:mSampleRates)
		{
			int bufferSize=AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT);
			if (bufferSize==AudioRecord.ERROR_BAD_VALUE) continue;

			int SAMPLES_PER_FRAME=1024<<1;
			int MIN_BUFFER_SIZE=SAMPLES_PER_FRAME*10;
			// The buffer is at least 20480 bytes (2048 × 10); a larger minimum is rounded up and
			// doubled, e.g. 25000 gives (12 + 1) × 2048 × 2 = 53248.
			bufferSize=((MIN_BUFFER_SIZE<bufferSize)?(((bufferSize/SAMPLES_PER_FRAME)+1)*SAMPLES_PER_FRAME*2):MIN_BUFFER_SIZE);
			 AudioRecord audioRecord=new AudioRecord(MediaRecorder.AudioSource.MIC,rate,
				AudioFormat.CHANNEL_IN_STEREO, AudioFormat.ENCODING_PCM_16BIT,
				bufferSize);
			if (audioRecord.getState()==AudioRecord.STATE_INITIALIZED)
			{
				mRate = rate;
				mAudioRecord = audioRecord;
				return audioRecord;
			}
		}
		// The capture classes return without recording when this is null.
		return null;
	}
}

/*
 * Fixed settings for AAC-LC audio encoding: toFormat packs the mime type, sample rate, channel
 * count, bit rate and maximum input size into the MediaFormat that AudioEncoder passes to
 * MediaCodec.configure.
 */
package wkb.core2.recorderutil2;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import wkb.core2.recorderutil.Config;

public class AudioEncodeConfig extends RecordConfig{

    final String codecName = "";
    final String mimeType = MediaFormat.MIMETYPE_AUDIO_AAC;
    /**
     * Evaluated once when the instance is built, so a later change in Config reaches only configs
     * made afterwards.
     */
    final int sampleRate = Config.getRate();
    final int samplesPerFrame = 4096;
    final int channelCount = 2;
    final int bitrate = 64000;
    final int maxInputSize = 16384;

    public AudioEncodeConfig() {
    }

    /**
     * Each call builds a new format object.
     */
    public MediaFormat toFormat() {
        MediaFormat format = MediaFormat.createAudioFormat(mimeType, sampleRate, channelCount);
        format.setString(MediaFormat.KEY_MIME, mimeType);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, maxInputSize);
        return format;
    }

    @Override
    public String toString() {
        return "AudioEncodeConfig{}";
    }
}

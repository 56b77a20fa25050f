/*
 * Wraps a MediaCodec AAC encoder whose settings come from Config. prepare must run first; then
 * offerEncoder is called once per PCM chunk, and close ends the codec. Each offerEncoder call
 * queues at most one input chunk and then drains, without waiting, every output buffer that is
 * ready. presentationUs carries the input timestamp from one call to the next. Each encoded frame
 * gets its header from addAdtsHeader before it is returned.
 */
package com.bilibili.audiorecord;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * PCM to AAC-LC through MediaCodec; every frame gets a 7-byte ADTS header, so the output is a
 * playable raw .aac stream.
 */
public class AacEncode {
    private static final String MIME = "audio/mp4a-latm";
    /**
     * The position in this array is the ADTS sampling-frequency index written by addAdtsHeader, so
     * the order must not change; index 4 is 44100.
     */
    private static final int[] SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
            16000, 12000, 11025, 8000, 7350};
    private MediaCodec codec;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    /**
     * Timestamp in microseconds of the next queued chunk; it grows with the sample count of each
     * queued input.
     */
    private long presentationUs;

    public void prepare() {
        try {
            codec = MediaCodec.createEncoderByType(MIME);
            MediaFormat format = MediaFormat.createAudioFormat(MIME, Config.sampleRate, Config.channnelCount);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, Config.bitRate);
            // The Recorder thread reads frameSize * 2 bytes per chunk, so this limit leaves four
            // times that room.
            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, Config.frameSize * 2 * 4);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues the PCM and returns the ADTS frames ready so far (empty when none are).
     */
    public byte[] offerEncoder(byte[] input) {
        // Waits up to 10 ms for a free input buffer. If none frees up, this chunk is not queued
        // and presentationUs does not move.
        int inIndex = codec.dequeueInputBuffer(10000);
        if (inIndex >= 0) {
            ByteBuffer in = codec.getInputBuffer(inIndex);
            in.clear();
            in.put(input);
            codec.queueInputBuffer(inIndex, 0, input.length, presentationUs, 0);
            // Bytes become samples per channel (2 bytes per sample), and then microseconds. For
            // example, 2048 bytes, mono, 44100 Hz gives 1024 samples and 1024 * 1000000 / 44100 =
            // 23219 µs after integer division.
            presentationUs += input.length / 2 / Config.channnelCount * 1000000L / Config.sampleRate;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int outIndex;
        // A timeout of 0 means this loop returns as soon as the codec has nothing ready. Other
        // negative codes (format or buffers changed) are skipped.
        while ((outIndex = codec.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            if (outIndex < 0) {
                // format or buffers changed
                continue;
            }
            // The codec-config buffer and empty buffers are not written out, because the ADTS
            // header already carries profile, rate and channels.
            if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                // The first 7 bytes are kept for the header, and the payload is copied in after
                // them.
                byte[] frame = new byte[info.size + 7];
                addAdtsHeader(frame);
                ByteBuffer buffer = codec.getOutputBuffer(outIndex);
                // The payload starts at info.offset inside the codec buffer, not at 0.
                buffer.position(info.offset);
                buffer.get(frame, 7, info.size);
                out.write(frame, 0, frame.length);
            }
            // Every dequeued index is released, including skipped ones, so the codec gets its
            // buffers back.
            codec.releaseOutputBuffer(outIndex, false);
        }
        return out.toByteArray();
    }

    private void addAdtsHeader(byte[] frame) {
        int profile = 2; // AAC LC
        // Falls back to 44100 when Config.sampleRate is not in the table.
        int freqIndex = 4;
        for (int i = 0; i < SAMPLE_RATES.length; i++) {
            if (SAMPLE_RATES[i] == Config.sampleRate) {
                freqIndex = i;
            }
        }
        int channels = Config.channnelCount;
        // The ADTS frame length counts the 7 header bytes too.
        int length = frame.length;
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        // For profile 2, index 4 and mono: (1 << 6) + (4 << 2) + 0 = 80, that is 0x50.
        frame[2] = (byte) (((profile - 1) << 6) + (freqIndex << 2) + (channels >> 2));
        // The 13-bit length is split 2 + 8 + 3 bits over bytes 3 to 5. For 207: 0, then 207 >> 3 =
        // 25, then (7 << 5) + 0x1F = 255.
        frame[3] = (byte) (((channels & 3) << 6) + (length >> 11));
        frame[4] = (byte) ((length & 0x7FF) >> 3);
        frame[5] = (byte) (((length & 7) << 5) + 0x1F);
        // Together with the 0x1F of byte 5, this sets buffer fullness to all ones and the
        // raw-block count field to 0.
        frame[6] = (byte) 0xFC;
    }

    /**
     * After this the codec is released; the object needs prepare again before offerEncoder.
     */
    public void close() {
        codec.stop();
        codec.release();
    }
}

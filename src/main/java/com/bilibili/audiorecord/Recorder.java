package com.bilibili.audiorecord;

import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Arrays;

/**
 * Reads the microphone on its own thread and hands each chunk of PCM to the Encoder.
 */
public class Recorder {
    private final Encoder encoder;
    private AudioRecord audioRecord;
    private Thread thread;
    private volatile boolean recording;

    public Recorder(Encoder encoder) {
        this.encoder = encoder;
    }

    public void prepare() {
        int minSize = AudioRecord.getMinBufferSize(Config.sampleRate, Config.channel_in, Config.audioFormat);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, Config.sampleRate, Config.channel_in,
                Config.audioFormat, Math.max(minSize, Config.frameSize * 2 * 4));
    }

    public void start() {
        audioRecord.startRecording();
        recording = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[Config.frameSize * 2];
                while (recording) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read > 0) {
                        encoder.encodeAndSave(read == buffer.length ? buffer : Arrays.copyOf(buffer, read));
                    }
                }
            }
        }, "AudioRecorder");
        thread.start();
    }

    /**
     * Ends the thread, the microphone and the encoder, so the file is complete on return. A second
     * call does nothing.
     */
    public void stop() {
        if (thread == null) {
            return;
        }
        recording = false;
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        thread = null;
        audioRecord.stop();
        audioRecord.release();
        encoder.destroy();
    }
}

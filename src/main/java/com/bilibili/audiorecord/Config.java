/*
 * Static, mutable audio settings for mono 16-bit PCM capture and AAC encoding. frameSize is
 * computed once at class load as 44100 / 100 = 441 samples, so a later change to sampleRate does
 * not update it.
 */
package com.bilibili.audiorecord;

import android.media.AudioFormat;

public class Config {
    //采样率
    public static int sampleRate = 44100;
    //声道设置：单声道
    public static int channel_in = AudioFormat.CHANNEL_IN_MONO;
    public static int channel_out = AudioFormat.CHANNEL_OUT_MONO;
    //编码
    public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    //channnel count
    public static int channnelCount = 1;
    //aac编码码率
    public static int bitRate = 96000;
    //帧大小
    public static int frameSize = sampleRate / 100;
}

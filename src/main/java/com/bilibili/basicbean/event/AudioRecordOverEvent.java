package com.bilibili.basicbean.event;

/**
 * A finished audio recording: its file and its length in ms.
 */
public class AudioRecordOverEvent {
    private String path;
    private long duration;

    public AudioRecordOverEvent(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }
}

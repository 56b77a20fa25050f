package net.calritix.mp4player;

/**
 * What a Player reports to MP4Player; times are in milliseconds.
 */
public interface MP4PlayerListener {
    void onPrepared(int videoWidth, int videoHeight, int duration);

    void onInfo(String info);

    void onSeek(int msec);

    void onSeekComplete(int msec);

    void onError(String msg);

    void onFrameChange(int msec);

    void onCompletion();
}

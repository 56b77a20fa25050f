package net.calritix.mp4player;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The video engine under MP4Player.
 */
public interface Player {
    void setCover(Bitmap bitmap);

    void setVideoParams(MP4PlayerParams params);

    void play();

    void pause();

    void stop();

    void seekTo(int msec);

    boolean isPlaying();

    View getView();

    /**
     * 0 is mute, 1000 full.
     */
    int getVolume();

    void setVolume(int volume);

    /**
     * Fits the picture to width x height, turned by degree (a multiple of 90).
     */
    void viewport(int width, int height, int degree);
}

// Stand-in for DKPlayer (com.dueeeke.videoplayer.player): one player plays at a time; the mobile-data consent.
package com.dueeeke.videoplayer.player;

public class VideoViewManager {
    private static final VideoViewManager INSTANCE = new VideoViewManager();
    private VideoView current;
    private boolean playOnMobileNetwork;

    public static VideoViewManager instance() {
        return INSTANCE;
    }

    /** A player that starts stops the one playing before. */
    void setCurrentVideoPlayer(VideoView player) {
        if (current != null && current != player) {
            current.release();
        }
        current = player;
    }

    void clear(VideoView player) {
        if (current == player) {
            current = null;
        }
    }

    public void release() {
        if (current != null) {
            current.release();
        }
    }

    public boolean onBackPressed() {
        return current != null && current.onBackPressed();
    }

    public void setPlayOnMobileNetwork(boolean playOnMobileNetwork) {
        this.playOnMobileNetwork = playOnMobileNetwork;
    }

    boolean isPlayOnMobileNetwork() {
        return playOnMobileNetwork;
    }
}

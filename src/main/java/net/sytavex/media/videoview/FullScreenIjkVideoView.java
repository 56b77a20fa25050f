package net.sytavex.media.videoview;

import android.content.Context;

import com.dueeeke.videoplayer.player.VideoView;

/**
 * A player that is always in full screen: its controller sees player state 11, and back is left to
 * the screen, which closes.
 */
public class FullScreenIjkVideoView extends VideoView {

    public FullScreenIjkVideoView(Context context) {
        super(context);
        startFullScreen();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}

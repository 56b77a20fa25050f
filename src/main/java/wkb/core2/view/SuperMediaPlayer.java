package wkb.core2.view;

import android.graphics.Matrix;

import java.util.List;

import net.calritix.mp3player.MP3PlayerParams;
import net.calritix.mp4player.MP4PlayerParams;

/**
 * The video players of the board's pages.
 * Form for the media-on-the-board issue: the members the board calls; no player is shown yet.
 */
public class SuperMediaPlayer {
    private CanvasBaseContainer baseView;

    public SuperMediaPlayer(CanvasBaseContainer baseView) {
        this.baseView = baseView;
    }

    public void updateBaseView(CanvasBaseContainer baseView) {
        this.baseView = baseView;
    }

    public void show(int page, List<MP4PlayerParams> mp4Params, List<MP3PlayerParams> mp3Params) {
    }

    public void hideAll(boolean destroy) {
    }

    public void addVideo(MP4PlayerParams params) {
    }

    public void pauseAll(String except) {
    }

    public void translate(Matrix matrix) {
    }
}

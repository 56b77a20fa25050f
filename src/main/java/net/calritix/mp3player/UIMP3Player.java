package net.calritix.mp3player;

import android.content.Context;
import android.widget.FrameLayout;

import java.util.List;

/**
 * The floating MP3 player window of the board.
 * Form for the media-on-the-board issue: the members the board calls; the player itself is not
 * written yet, so the window stays hidden.
 */
public class UIMP3Player extends FrameLayout {
    private MP3PlayerParams params;

    public UIMP3Player(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setParams(MP3PlayerParams params) {
        this.params = params;
    }

    public void show(List<MP3Info> list) {
    }

    public float getUIWidth() {
        return getWidth();
    }

    public void moveTo(float x, float y) {
        setX(x);
        setY(y);
    }

    public void closeWindow() {
    }

    public void play() {
    }

    public void hide() {
        setVisibility(GONE);
    }
}

package wkb.core2.view;

import android.graphics.Matrix;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import net.calritix.common.OutputStreamGroup;
import net.calritix.mp3player.MP3PlayerParams;
import net.calritix.mp4player.MP4Player;
import net.calritix.mp4player.MP4PlayerParams;
import net.wkb.utils.treasure.CircularByteBuffer;

/**
 * The video players of the board's pages. The players of the shown page sit over the canvas;
 * their sound goes to one OutputStreamGroup, which the screen recorder reads.
 */
public class SuperMediaPlayer {
    private CanvasBaseContainer baseView;
    private final OutputStreamGroup outputStreamGroup = new OutputStreamGroup();
    private final List<MP4Player> players = new ArrayList<>();
    // the video list of the shown page: imported videos join it, closed ones leave it
    private List<MP4PlayerParams> pageParams = new ArrayList<>();

    public SuperMediaPlayer(CanvasBaseContainer baseView) {
        this.baseView = baseView;
    }

    /**
     * A new board drops the players of the old one.
     */
    public void updateBaseView(CanvasBaseContainer baseView) {
        if (this.baseView != baseView)
            players.clear();
        this.baseView = baseView;
    }

    /**
     * Shows the videos of a page. The MP3 window is the board's own (CanvasUtils.showUIMP3Player).
     */
    public void show(int page, List<MP4PlayerParams> mp4Params, List<MP3PlayerParams> mp3Params) {
        hideAll(false);
        pageParams = mp4Params;
        for (MP4PlayerParams params : mp4Params)
            show(params);
    }

    public void hideAll(boolean destroy) {
        for (MP4Player player : players) {
            player.hide();
            if (destroy)
                baseView.removeView(player);
        }
        if (destroy)
            players.clear();
    }

    public void addVideo(MP4PlayerParams params) {
        pageParams.add(params);
        show(params);
    }

    /**
     * Pauses every shown player but the one tagged except.
     */
    public void pauseAll(String except) {
        for (MP4Player player : players) {
            if (player.getVisibility() == View.VISIBLE && !player.getViewTag().equals(except))
                player.pause();
        }
    }

    public void translate(Matrix matrix) {
        for (MP4Player player : players) {
            if (player.getVisibility() == View.VISIBLE)
                player.translate(matrix);
        }
    }

    public CircularByteBuffer getOutputByteBuffer(int channel) {
        return outputStreamGroup.getOutputByteBuffer(channel);
    }

    public void setFlag(int channel, boolean on) {
        outputStreamGroup.setFlag(channel, on);
    }

    private void show(MP4PlayerParams params) {
        MP4Player player = idlePlayer();
        player.setTag(params);
        player.show(params);
    }

    /**
     * A hidden player of the pool, or a new one placed just over the canvas layer.
     */
    private MP4Player idlePlayer() {
        for (MP4Player player : players) {
            if (player.getVisibility() != View.VISIBLE)
                return player;
        }
        final MP4Player player = new MP4Player(baseView.getContext());
        player.setViewTag("mp4player_" + players.size());
        player.setOutput(outputStreamGroup);
        player.setOnCloseListener(new MP4Player.OnStateChangeListener() {
            @Override
            public void onClose(String tag) {
                pageParams.remove(player.getTag());
            }

            @Override
            public void onStop(String tag) {
            }

            @Override
            public void onPlay(String tag) {
                pauseAll(tag);
            }
        });
        baseView.addView(player, 1, new FrameLayout.LayoutParams(0, 0));
        players.add(player);
        return player;
    }
}

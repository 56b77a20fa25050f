// Stand-in for DKPlayer (com.dueeeke.videoplayer.player): a player view over android.media.MediaPlayer;
// it reports its states to the controller laid over it (-1 error, 0 idle, 1 preparing, 2 prepared,
// 3 playing, 4 paused, 5 completed, 6 buffering, 7 buffered; player state 10 normal, 11 full screen).
package com.dueeeke.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.util.PlayerUtils;

import java.util.Map;

public class VideoView extends FrameLayout implements MediaPlayerControl, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {
    public static final int STATE_ERROR = -1, STATE_IDLE = 0, STATE_PREPARING = 1, STATE_PREPARED = 2,
            STATE_PLAYING = 3, STATE_PAUSED = 4, STATE_PLAYBACK_COMPLETED = 5, STATE_BUFFERING = 6, STATE_BUFFERED = 7;
    public static final int PLAYER_NORMAL = 10, PLAYER_FULL_SCREEN = 11;
    private String url;
    private Map<String, String> headers;
    private MediaPlayer player;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private BaseVideoController controller;
    private int state = STATE_IDLE;
    private int playerState = PLAYER_NORMAL;
    private int bufferedPercentage;
    private long seekOnPrepared;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url) {
        setUrl(url, null);
    }

    public void setUrl(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setVideoController(BaseVideoController videoController) {
        if (controller != null) {
            removeView(controller);
        }
        controller = videoController;
        if (controller != null) {
            controller.setMediaPlayer(this);
            addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            controller.setPlayerState(playerState);
        }
    }

    /** Idle: prepares the url (on mobile data only once allowed); prepared or paused: plays on. */
    @Override
    public void start() {
        if (state == STATE_IDLE || state == STATE_ERROR) {
            if (!isLocal() && onMobileData() && !VideoViewManager.instance().isPlayOnMobileNetwork()) {
                if (controller != null) {
                    controller.showStatusView();
                }
                return;
            }
            prepare(0);
        } else if (state == STATE_PREPARED || state == STATE_PAUSED) {
            player.start();
            setPlayState(STATE_PLAYING);
        }
    }

    private boolean isLocal() {
        String scheme = Uri.parse(url).getScheme();
        return scheme == null || "file".equals(scheme) || "content".equals(scheme) || "android.resource".equals(scheme);
    }

    private boolean onMobileData() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private void prepare(long seek) {
        releasePlayer();
        seekOnPrepared = seek;
        bufferedPercentage = 0;
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        VideoViewManager.instance().setCurrentVideoPlayer(this);
        try {
            if (Uri.parse(url).getScheme() == null) {
                player.setDataSource(url);
            } else {
                player.setDataSource(getContext(), Uri.parse(url), headers);
            }
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
            player.prepareAsync();
            setPlayState(STATE_PREPARING);
            setKeepScreenOn(true);
        } catch (Exception e) {
            setPlayState(STATE_ERROR);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        setPlayState(STATE_PREPARED);
        if (seekOnPrepared > 0) {
            mp.seekTo((int) seekOnPrepared);
        }
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setKeepScreenOn(false);
        setPlayState(STATE_PLAYBACK_COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setKeepScreenOn(false);
        setPlayState(STATE_ERROR);
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setPlayState(STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setPlayState(STATE_BUFFERED);
        } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            setPlayState(STATE_PLAYING);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferedPercentage = percent;
    }

    /** A picture gets a surface, fitted and centred; sound alone gets none. */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (width <= 0 || height <= 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float s = Math.min((float) getWidth() / width, (float) getHeight() / height);
        LayoutParams lp = new LayoutParams((int) (width * s), (int) (height * s), Gravity.CENTER);
        if (surfaceView == null) {
            surfaceView = new SurfaceView(getContext());
            surfaceView.getHolder().addCallback(this);
            addView(surfaceView, 0, lp);
        } else {
            surfaceView.setLayoutParams(lp);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }

    private void setPlayState(int playState) {
        state = playState;
        if (controller != null) {
            controller.setPlayState(playState);
        }
    }

    private boolean isInPlaybackState() {
        return player != null && state != STATE_ERROR && state != STATE_IDLE && state != STATE_PREPARING;
    }

    @Override
    public void pause() {
        if (isPlaying()) {
            player.pause();
            setPlayState(STATE_PAUSED);
            setKeepScreenOn(false);
        }
    }

    public void resume() {
        if (state == STATE_PAUSED && player != null) {
            player.start();
            setPlayState(STATE_PLAYING);
            setKeepScreenOn(true);
        }
    }

    @Override
    public void replay(boolean resetPosition) {
        prepare(resetPosition ? 0 : getCurrentPosition());
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (surfaceView != null) {
            removeView(surfaceView);
            surfaceView = null;
        }
    }

    public void release() {
        releasePlayer();
        VideoViewManager.instance().clear(this);
        setKeepScreenOn(false);
        if (state != STATE_IDLE) {
            setPlayState(STATE_IDLE);
        }
    }

    @Override
    public long getDuration() {
        return isInPlaybackState() ? player.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        return isInPlaybackState() ? player.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(long pos) {
        if (isInPlaybackState()) {
            player.seekTo((int) pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && state != STATE_PLAYBACK_COMPLETED && player.isPlaying();
    }

    @Override
    public int getBufferedPercentage() {
        return player != null ? bufferedPercentage : 0;
    }

    /** Hides the status bar and tells the controller (player state 11). */
    public void startFullScreen() {
        setFullScreen(true);
    }

    /**
     * Full screen here only toggles the window's FLAG_FULLSCREEN; the library's full screen also
     * moves the player into the activity's decor view so it covers the whole window, and puts it
     * back on exit.
     */
    private void setFullScreen(boolean full) {
        playerState = full ? PLAYER_FULL_SCREEN : PLAYER_NORMAL;
        Activity activity = PlayerUtils.scanForActivity(getContext());
        if (activity != null) {
            if (full) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
        if (controller != null) {
            controller.setPlayerState(playerState);
        }
    }

    /** In full screen, back leaves it and is consumed. */
    public boolean onBackPressed() {
        if (playerState == PLAYER_FULL_SCREEN) {
            setFullScreen(false);
            return true;
        }
        return false;
    }
}

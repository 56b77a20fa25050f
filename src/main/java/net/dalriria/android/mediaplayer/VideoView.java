/*
 * Plays a video file through the extended MediaPlayer onto this TextureView's surface.
 * setVideoPath releases any previous player, builds a new one whose platform callbacks are
 * forwarded to the view's own listeners, and prepares it asynchronously; the prepared flag gates
 * start, seekTo and volume until preparation ends. The surface and the player may arrive in either
 * order, and whichever comes second attaches the surface. viewport stores its arguments and sets
 * the view transform, and they are applied again when a new surface texture becomes available.
 */
package net.dalriria.android.mediaplayer;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;

import net.dalriria.android.listener.OnCompletionListener;
import net.dalriria.android.listener.OnErrorListener;
import net.dalriria.android.listener.OnFrameChangeListener;
import net.dalriria.android.listener.OnInfoListener;
import net.dalriria.android.listener.OnPreparedListener;
import net.dalriria.android.listener.OnSeekCompleteListener;
import net.dalriria.android.listener.OnSeekListener;

/**
 * Plays a video file on a TextureView, so that viewport can size and turn the picture. Control
 * calls before the player is prepared are ignored. While playing, the position (ms) goes to the
 * OnFrameChangeListener on the main thread every FRAME_MS.
 */
public class VideoView extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * 40 ms gives about 25 position reports per second.
     */
    private static final int FRAME_MS = 40;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private boolean prepared;
    private Surface surface;
    /**
     * Volume is remembered here, on a 0 to 1000 scale, and applied to the player once it is
     * prepared, so a value set while loading still takes effect.
     */
    private int volume = 1000;
    private int viewWidth;
    private int viewHeight;
    private int degree;

    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnSeekListener onSeekListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnFrameChangeListener onFrameChangeListener;
    private OnCompletionListener onCompletionListener;

    /**
     * The ticker stops itself once playback is no longer running, and start posts it again;
     * pausing or completion therefore ends the reports without removing any callback.
     */
    private final Runnable frameTicker = new Runnable() {
        @Override
        public void run() {
            if (!isPlaying())
                return;
            if (onFrameChangeListener != null)
                onFrameChangeListener.onFrameChange(player.getCurrentPosition());
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public VideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(String path) {
        stopPlayback();
        // Each path gets a fresh player; the callbacks close over mp so they hand this same player
        // to the listeners.
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer p) {
                prepared = true;
                // The stored volume is applied here because setVolume skips the player before
                // preparation.
                mp.setVolume(volume);
                if (onPreparedListener != null)
                    onPreparedListener.onPrepared(mp);
            }
        });
        mp.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer p, int what, int extra) {
                // Returning false when no listener is set leaves the error unhandled, and the
                // platform then calls the completion callback.
                return onErrorListener != null && onErrorListener.onError(mp, what, extra);
            }
        });
        mp.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer p, int what, int extra) {
                return onInfoListener != null && onInfoListener.onInfo(mp, what, extra);
            }
        });
        mp.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(android.media.MediaPlayer p) {
                if (onSeekCompleteListener != null)
                    onSeekCompleteListener.onSeekComplete(mp);
            }
        });
        mp.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer p) {
                if (onCompletionListener != null)
                    onCompletionListener.onCompletion(mp);
            }
        });
        try {
            mp.setDataSource(path);
            // If the surface texture already exists, its Surface is attached now; otherwise
            // onSurfaceTextureAvailable attaches it later.
            if (surface != null)
                mp.setSurface(surface);
            mp.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure here is reported to the error listener as an unknown error with an IO
            // extra, and the player is left unprepared.
            if (onErrorListener != null)
                onErrorListener.onError(mp, android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN, android.media.MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    public void start() {
        if (!prepared)
            return;
        player.start();
        // Removing before posting keeps a single ticker running when start is called while already
        // playing.
        handler.removeCallbacks(frameTicker);
        handler.post(frameTicker);
    }

    public void pause() {
        // isPlaying includes the prepared check, so a pause before preparation does nothing.
        if (isPlaying())
            player.pause();
    }

    public void seekTo(int msec) {
        if (!prepared)
            return;
        // The seek listener hears of the seek before it is issued; its end arrives later through
        // the seek-complete listener.
        if (onSeekListener != null)
            onSeekListener.onSeek(player);
        player.seekTo(msec);
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void stopPlayback() {
        // The ticker is removed before the player is released, so no pending tick reaches the old
        // player.
        handler.removeCallbacks(frameTicker);
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
        if (prepared)
            player.setVolume(volume);
    }

    public void setAudioDelegate(AudioDelegate audioDelegate) {
        // The delegate goes to the current player only; a later setVideoPath creates a player
        // without it, so it has to be set again for each path.
        if (player != null)
            player.setAudioDelegate(audioDelegate);
    }

    /**
     * The picture fills width x height turned by degree: at 90 or 270 it is first squeezed to
     * height x width about the centre, so that turning it fills the view again.
     */
    public void viewport(int width, int height, int degree) {
        viewWidth = width;
        viewHeight = height;
        this.degree = degree;
        Matrix m = new Matrix();
        // Example: a 1920x1080 view at 90 degrees scales x by 0.5625 and y by about 1.78 about the
        // centre, giving a 1080x1920 picture that the turn lays back across 1920x1080.
        float cx = width / 2f;
        float cy = height / 2f;
        // The size check avoids dividing by zero before the view has a size; in that case only the
        // rotation is applied.
        if (degree % 180 != 0 && width > 0 && height > 0)
            m.postScale((float) height / width, (float) width / height, cx, cy);
        m.postRotate(degree, cx, cy);
        setTransform(m);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // The Surface wraps the texture for the player, and the last viewport arguments are
        // applied again once it exists.
        surface = new Surface(surfaceTexture);
        if (player != null)
            player.setSurface(surface);
        viewport(viewWidth, viewHeight, degree);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is detached before the Surface is released so it stops drawing into it;
        // returning true lets the TextureView release the SurfaceTexture itself.
        if (player != null)
            player.setSurface(null);
        surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnSeekListener(OnSeekListener listener) {
        onSeekListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnFrameChangeListener(OnFrameChangeListener listener) {
        onFrameChangeListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }
}

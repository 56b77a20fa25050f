/*
 * Wraps a VideoView behind the Player interface. Playback calls are passed straight to that view,
 * and the view's media callbacks are relayed to an MP4PlayerListener. setVideoParams has to come
 * first: it registers the relaying listeners and only then hands the view the source path, so
 * events raised by loading that source reach the listener. The AudioDelegate is held from
 * construction but is attached to the view only once the media reports it is prepared.
 */
package net.calritix.mp4player;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import net.dalriria.android.listener.OnCompletionListener;
import net.dalriria.android.listener.OnErrorListener;
import net.dalriria.android.listener.OnFrameChangeListener;
import net.dalriria.android.listener.OnInfoListener;
import net.dalriria.android.listener.OnPreparedListener;
import net.dalriria.android.listener.OnSeekCompleteListener;
import net.dalriria.android.listener.OnSeekListener;
import net.dalriria.android.mediaplayer.AudioDelegate;
import net.dalriria.android.mediaplayer.MediaPlayer;
import net.dalriria.android.mediaplayer.VideoView;

public class VideoSurfaceView implements Player {

    private Context context;
    private VideoView videoView;
    private MP4PlayerListener mp4PlayerListener;
    private AudioDelegate audioDelegate;

    public VideoSurfaceView(Context context, MP4PlayerListener mp4PlayerListener, AudioDelegate audioDelegate) {
        this.context = context;
        this.mp4PlayerListener = mp4PlayerListener;
        this.audioDelegate = audioDelegate;

        // Built in the constructor, so getView returns a usable view even before any video
        // parameters are set.
        videoView = new VideoView(context);
    }

    @Override
    public void setCover(Bitmap bitmap) {
    }

    @Override
    public void setVideoParams(MP4PlayerParams params) {
        // Listeners go in before the path is set, so that a prepare or error raised by loading
        // params.src is not missed.
        initVideoView();
        videoView.setVideoPath(params.src);
    }

    @Override
    public void play() {
        videoView.start();
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    @Override
    public void stop() {
        videoView.stopPlayback();
    }

    @Override
    public void seekTo(int msec) {
        // Any exception from the seek is printed and swallowed, so the caller gets no error back
        // and sees no seek callbacks for it.
        try {
            videoView.seekTo(msec);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports false when there is no view instead of failing.
        return videoView != null && videoView.isPlaying();
    }

    @Override
    public View getView() {
        return videoView;
    }

    @Override
    public int getVolume() {
        return videoView.getVolume();
    }

    @Override
    public void setVolume(int volume) {
        videoView.setVolume(volume);
    }

    @Override
    public void viewport(int width, int height, int degree) {
        videoView.viewport(width, height, degree);
    }

    /**
     * Each callback turns MediaPlayer data into plain values before passing it to
     * mp4PlayerListener, so that listener never receives the MediaPlayer object.
     */
    private void initVideoView() {
        videoView.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The delegate is attached here rather than in the constructor, so audio routing
                // begins only once the media is prepared.
                videoView.setAudioDelegate(audioDelegate);
                // Size and duration are read when the media reports it is prepared.
                mp4PlayerListener.onPrepared(mp.getVideoWidth(), mp.getVideoHeight(), mp.getDuration());
            }
        });
        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Only the extra code reaches the listener, as a message such as "error: 5". The
                // what code is not included.
                mp4PlayerListener.onError("error: " + extra);
                return true;
            }
        });
        videoView.setOnInfoListener(new OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Codes not listed below are forwarded as an empty string rather than skipped, so
                // the listener gets one call per info event.
                String info = "";
                switch (what) {
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        info = "MEDIA_INFO_BUFFERING_END";
                        break;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        info = "MEDIA_INFO_BUFFERING_START";
                        break;
                    case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                        info = "MEDIA_INFO_VIDEO_TRACK_LAGGING";
                        break;
                    case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        info = "MEDIA_INFO_VIDEO_RENDERING_START";
                        break;
                }
                mp4PlayerListener.onInfo(info);
                return false;
            }
        });
        videoView.setOnSeekListener(new OnSeekListener() {
            @Override
            public void onSeek(MediaPlayer mp) {
                // Reports the position at the moment the seek is announced. onSeekComplete below
                // reports it again once the seek has finished.
                mp4PlayerListener.onSeek(mp.getCurrentPosition());
            }
        });
        videoView.setOnSeekCompleteListener(new OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                mp4PlayerListener.onSeekComplete(mp.getCurrentPosition());
            }
        });
        videoView.setOnFrameChangeListener(new OnFrameChangeListener() {
            @Override
            public void onFrameChange(int msec) {
                mp4PlayerListener.onFrameChange(msec);
            }
        });
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp4PlayerListener.onCompletion();
            }
        });
    }
}

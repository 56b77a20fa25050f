/*
 * Turns player state changes into log lines and two listener callbacks, onPlay and onCompleted,
 * using the re_null_controller layout. The player pushes each state through setPlayState. That
 * method first lets BaseAudioController store the state and then dispatches on it. The listener is
 * optional and is set separately through setOnAudioPlayListener.
 */
package net.sytavex.record.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.dueeeke.videoplayer.player.VideoView;
import com.socks.library.KLog;

import net.sytavex.record.R;

/**
 * 音频播放控制器
 */
public class AudioPlayController extends BaseAudioController {

    private static final String TAG = "AudioPlayController";

    /**
     * Optional; while it is null, state changes are only logged.
     */
    private OnAudioPlayListener onAudioPlayListener;

    public void setOnAudioPlayListener(OnAudioPlayListener onAudioPlayListener) {
        this.onAudioPlayListener = onAudioPlayListener;
    }

    public AudioPlayController(@NonNull Context context) {
        super(context);
    }

    public AudioPlayController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioPlayController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.re_null_controller;
    }

    /**
     * PREPARED and PLAYING share one branch, so the listener gets onPlay once for each of those
     * states received, not once per playback. Only PLAYBACK_COMPLETED triggers onCompleted. Idle,
     * preparing, buffering, paused and error states are logged and nothing more.
     */
    @Override
    public void setPlayState(int playState) {
        // The state is stored through the base class before any listener callback runs.
        super.setPlayState(playState);
        switch (playState) {
            case VideoView.STATE_IDLE:
                KLog.d(TAG, "STATE_IDLE");
                break;
            case VideoView.STATE_PREPARING:
                KLog.d(TAG, "STATE_PREPARING");
                break;
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_PLAYING:
                KLog.d(TAG, "STATE_PREPARED or STATE_PLAYING");
                if (onAudioPlayListener != null) {
                    onAudioPlayListener.onPlay();
                }
                break;
            case VideoView.STATE_BUFFERING:
                KLog.d(TAG, "STATE_BUFFERING");
                break;
            case VideoView.STATE_PAUSED:
                KLog.d(TAG, "STATE_PAUSED");
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                KLog.d(TAG, "STATE_PLAYBACK_COMPLETED");
                if (onAudioPlayListener != null) {
                    onAudioPlayListener.onCompleted();
                }
                break;
            case VideoView.STATE_BUFFERED:
                KLog.d(TAG, "STATE_BUFFERED");
                break;
            case VideoView.STATE_ERROR:
                KLog.d(TAG, "STATE_ERROR");
                break;
        }

    }

    public interface OnAudioPlayListener {

        void onPlay();

        void onCompleted();

    }

}

/*
 * Abstract base for audio player controllers. It stores each play state the player reports and
 * reacts to none of them. Where a status view would appear, it shows a warning dialog; confirming
 * it turns on mobile-network playback and starts the media player. Hiding the status view does
 * nothing.
 */
package net.sytavex.homework.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.luojilab.component.basiclib.utils.dialog.MaterialDialogUtils;

import net.sytavex.homework.R;

public abstract class BaseAudioController extends BaseVideoController {
    public BaseAudioController(@NonNull Context context) {
        super(context);
    }

    public BaseAudioController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAudioController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPlayState(int mCurrentPlayState) {
        // Only records the state. CommonAudioRecordController calls this first and then reacts to
        // the state in its own switch.
        this.mCurrentPlayState = mCurrentPlayState;
    }

    @Override
    public void showStatusView() {
        // The dialog's single button is the only path in this class that resumes playback after
        // the warning.
        MaterialDialogUtils.warnNoTitle(getContext(), getResources().getString(R.string.dkplayer_wifi_tip), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                // The flag is set on the shared VideoViewManager instance, so it applies beyond
                // this controller, and it is set before playback starts.
                VideoViewManager.instance().setPlayOnMobileNetwork(true);
                mMediaPlayer.start();
            }
        });
    }

    @Override
    public void hideStatusView() {
    }
}

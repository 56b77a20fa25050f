/*
 * Base for audio-only controllers. It keeps the player's current state without further handling.
 * When asked to show a status view, it shows a warning dialog instead. Confirming that dialog
 * allows playback on a mobile network through the shared VideoViewManager and then starts the
 * player.
 */
package net.sytavex.record.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.luojilab.component.basiclib.utils.dialog.MaterialDialogUtils;

import net.sytavex.record.R;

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

    /**
     * Only assigns the inherited field and does not call the superclass, so subclasses call this
     * first and add their own handling.
     */
    @Override
    public void setPlayState(int mCurrentPlayState) {
        this.mCurrentPlayState = mCurrentPlayState;
    }

    @Override
    public void showStatusView() {
        MaterialDialogUtils.warnNoTitle(getContext(), this.getResources().getString(R.string.dkplayer_wifi_tip),
                new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog materialDialog, @NonNull DialogAction dialogAction) {
                        // The flag is set on the shared VideoViewManager instance, so it applies
                        // beyond this controller.
                        VideoViewManager.instance().setPlayOnMobileNetwork(true);
                        mMediaPlayer.start();
                    }
                });
    }

    @Override
    public void hideStatusView() {

    }

}

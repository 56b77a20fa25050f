/*
 * Common base for the audio controllers. It only records the latest play state in the inherited
 * mCurrentPlayState field, and subclasses call it through super before they update their views. It
 * answers the player's status-view request with a warning dialog; confirming it allows playback on
 * mobile networks and starts the player.
 */
package net.sytavex.qa.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.luojilab.component.basiclib.utils.dialog.MaterialDialogUtils;

import net.sytavex.qa.R;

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
        this.mCurrentPlayState = mCurrentPlayState;
    }

    @Override
    public void showStatusView() {
        // On confirm the mobile-network flag is set on the VideoViewManager singleton rather than
        // on this controller, and the held player is then started directly.
        MaterialDialogUtils.warnNoTitle(getContext(), getResources().getString(R.string.dkplayer_wifi_tip), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                VideoViewManager.instance().setPlayOnMobileNetwork(true);
                mMediaPlayer.start();
            }
        });
    }

    @Override
    public void hideStatusView() {

    }
}

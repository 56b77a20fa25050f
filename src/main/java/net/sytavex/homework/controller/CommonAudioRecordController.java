/*
 * Player controller for a recorded audio clip. Tapping the clip area replays it after completion
 * or an error, and otherwise toggles pause and resume. Play-state changes start and stop a voice
 * animation and post or remove the progress runnable. initView finds the views, so the view fields
 * are usable only after it has run. Callers can show a duration label and a delete button that has
 * their own click handler.
 */
package net.sytavex.homework.controller;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dueeeke.videoplayer.player.VideoView;
import com.socks.library.KLog;

import net.sytavex.homework.R;

public class CommonAudioRecordController extends BaseAudioController {

    private static final String TAG = "SimpleAudioRecordController";
    private ImageView animPlay;
    private AnimationDrawable anim;
    private AppCompatTextView tv_duration;
    private ImageView iv_delete;

    public CommonAudioRecordController(@NonNull Context context) {
        super(context);
    }

    public CommonAudioRecordController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonAudioRecordController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ho_audio_controller;
    }

    /**
     * 控制动画开始
     */
    private void animStart() {
        KLog.i(TAG, "播放动画开始");
        animPlay.setImageResource(R.drawable.anim_voice_play);
        // The drawable set from anim_voice_play is cast to AnimationDrawable and kept in anim so
        // animStop can stop it later.
        anim = (AnimationDrawable) animPlay.getDrawable();
        anim.start();
    }

    /**
     * 控制动画结束
     */
    private void animStop() {
        // anim stays null until the first animStart. Before that, this method changes nothing,
        // including the icon.
        if (anim != null) {
            KLog.i(TAG, "播放动画停止");
            anim.stop();
            animPlay.setImageResource(R.drawable.audio_voice);
        }
    }

    public void visTime(int time) {
        // Appends a double-quote mark to the number; for example, 12 is shown as 12".
        tv_duration.setText(time + "\"");
    }

    @Override
    protected void initView() {
        super.initView();
        //获取控件
        findView();

        // Runs after findView so animPlay exists. On a first init anim is still null, so nothing
        // changes.
        animStop();
    }

    private void findView() {
        RelativeLayout layout = findViewById(R.id_2.cl_audio);
        animPlay = findViewById(R.id_2.iv_volume);
        tv_duration = findViewById(R.id_2.tv_duration);
        iv_delete = findViewById(R.id_2.iv_delete);

        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 5: 播放完成, -1: 错误
                if (mMediaPlayer != null &&
                        (mCurrentPlayState == VideoView.STATE_PLAYBACK_COMPLETED || mCurrentPlayState == VideoView.STATE_ERROR)) {
                    // After completion or an error the clip restarts through replay(true) instead
                    // of resuming. mMediaPlayer is null-checked only on this branch.
                    mMediaPlayer.replay(true);
                } else {
                    doPauseResume();
                }
            }
        });
    }

    /**
     * 设置是否显示删除按钮
     */
    public void setDeleteVis(boolean isShow, OnClickListener clickListener) {
        if (isShow) {
            iv_delete.setVisibility(VISIBLE);
            // Showing the delete button also stops the animation and resets the icon.
            animStop();
            iv_delete.setOnClickListener(clickListener);
        } else {
            // Hiding the button leaves any earlier click listener attached.
            iv_delete.setVisibility(GONE);
        }
    }

    @Override
    public void setPlayState(int playState) {
        // The base call stores the state first, and the click handler in findView reads it to
        // choose between replay and pause/resume.
        super.setPlayState(playState);
        switch (playState) {
            case VideoView.STATE_ERROR:
                KLog.d(TAG, "错误");
                animStop();
                break;
            case VideoView.STATE_IDLE:
                KLog.d(TAG, "空闲");
                animStop();
                break;
            case VideoView.STATE_PREPARING:
                KLog.d(TAG, "准备");
                break;
            case VideoView.STATE_PREPARED:
            // Prepared and playing fall through to one branch: both start the animation and post
            // the progress runnable.
            case VideoView.STATE_PLAYING:
                KLog.d(TAG, "开始播放");
                animStart();
                post(mShowProgress);
                break;
            // Pause and completion remove the progress runnable. Error and idle only stop the
            // animation.
            case VideoView.STATE_PAUSED:
                KLog.d(TAG, "暂停");
                animStop();
                removeCallbacks(mShowProgress);
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                KLog.d(TAG, "STATE_PLAYBACK_COMPLETED");
                animStop();
                removeCallbacks(mShowProgress);
                break;
            // Buffering states are only logged, and the animation keeps whatever state it had.
            case VideoView.STATE_BUFFERING:
                KLog.d(TAG, "STATE_BUFFERING");
                break;
            case VideoView.STATE_BUFFERED:
                KLog.d(TAG, "STATE_BUFFERED");
                break;
        }
    }
}

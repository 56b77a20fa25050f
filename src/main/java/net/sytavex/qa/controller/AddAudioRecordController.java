/*
 * Drives one audio clip's item view: tapping the row replays a clip that finished or failed and
 * otherwise toggles pause and resume, while a separate delete icon gets its listener from the host
 * through setDeleteView. Each play-state change first goes through BaseAudioController to store
 * the state, then swaps the icon between yuyin_normal and yuyin_paly and posts or removes the
 * inherited progress runnable.
 */
package net.sytavex.qa.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dueeeke.videoplayer.player.VideoView;
import com.socks.library.KLog;

import net.sytavex.qa.R;

public class AddAudioRecordController extends BaseAudioController {

    private static final String TAG = "SimpleAudioRecordController";
    private ImageView img_audio;

    private ImageView iv_delete;

    public AddAudioRecordController(@NonNull Context context) {
        super(context);
    }

    public AddAudioRecordController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AddAudioRecordController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qa_audio_controller;
    }

    @Override
    protected void initView() {
        super.initView();
        findView();
    }

    /**
     * Looks up the row, the delete icon and the audio icon from qa_audio_controller and wires the
     * row tap, whose choice depends on the mCurrentPlayState value that setPlayState keeps
     * current.
     */
    private void findView() {
        RelativeLayout itemLayout = findViewById(R.id.fl_item);
        iv_delete = findViewById(R.id.iv_delete);
        img_audio = findViewById(R.id.img_audio);
        itemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // replay after completion (5) or error (-1), otherwise toggle pause/resume
                if (mMediaPlayer != null && (mCurrentPlayState == VideoView.STATE_PLAYBACK_COMPLETED
                        || mCurrentPlayState == VideoView.STATE_ERROR)) {
                    mMediaPlayer.replay(true);
                } else {
                    doPauseResume();
                }
            }
        });
    }
    /**
     * Call only after initView has run, because iv_delete is assigned only in findView and is null
     * before that; a later call replaces the earlier listener.
     */
    public void setDeleteView(OnClickListener listener){
        iv_delete.setOnClickListener(listener);
    }
    @Override
    public void setPlayState(int playState) {
        // Calling super first stores the new state in mCurrentPlayState, which the row click
        // handler reads to choose between replay and pause/resume.
        super.setPlayState(playState);
        switch (playState) {
            case VideoView.STATE_IDLE:
                img_audio.setImageResource(R.mipmap.yuyin_normal);
                KLog.d(TAG, "空闲");
                break;
            case VideoView.STATE_PREPARING:
                KLog.d(TAG, "准备");
                break;
            // PREPARED falls through to PLAYING, so the playing icon and the progress updates
            // start as soon as the clip is ready.
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_PLAYING:
                KLog.d(TAG, "开始播放");
                img_audio.setImageResource(R.mipmap.yuyin_paly);
                post(mShowProgress);
                break;
            case VideoView.STATE_PAUSED:
                KLog.d(TAG, "暂停");
                img_audio.setImageResource(R.mipmap.yuyin_normal);
                // Removing the posted runnable stops the progress updates that PREPARED and
                // PLAYING started; PLAYBACK_COMPLETED does the same below.
                removeCallbacks(mShowProgress);
                break;
            case VideoView.STATE_BUFFERING:
                KLog.d(TAG, "STATE_BUFFERING");
                break;
            case VideoView.STATE_BUFFERED:
                KLog.d(TAG, "STATE_BUFFERED");
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                KLog.d(TAG, "STATE_PLAYBACK_COMPLETED");
                img_audio.setImageResource(R.mipmap.yuyin_normal);
                removeCallbacks(mShowProgress);
                break;
            case VideoView.STATE_ERROR:
                KLog.d(TAG, "错误");
                img_audio.setImageResource(R.mipmap.yuyin_normal);
                break;
            default:
                break;
        }
    }
}

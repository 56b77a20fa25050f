/*
 * Audio controller for a list item that shows a frame animation while playing and the clip length
 * in a text view. Row taps replay after completion or error and otherwise toggle pause/resume,
 * using the state that setPlayState stores through BaseAudioController. Play states are mapped
 * onto animStart and animStop and onto posting or removing the inherited progress runnable. The
 * frame animation is built once, on the first start, and is afterwards only started or stopped.
 */
package net.sytavex.qa.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dueeeke.videoplayer.player.VideoView;
import com.socks.library.KLog;

import net.sytavex.qa.R;
import net.sytavex.qa.utils.AnimationsContainer;
import net.sytavex.qa.utils.ViewUtils;

public class ListAudioRecordController extends BaseAudioController {

    private static final String TAG = "ListAudioRecordController";
    private ImageView img_audio;

    private AppCompatTextView tv_duration;
    /**
     * Null until the first animStart; animStop checks for null, so stop states that arrive before
     * any playback do nothing.
     */
    private AnimationsContainer.FramesSequenceAnimation animation;

    public ListAudioRecordController(@NonNull Context context) {
        super(context);
    }

    public ListAudioRecordController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ListAudioRecordController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.qa_list_audio;
    }

    @Override
    protected void initView() {
        super.initView();
        findView();
    }

    /**
     * The row, the icon and the duration text come from qa_list_audio; tv_duration must be
     * assigned here before visTime is called.
     */
    private void findView() {
        RelativeLayout itemLayout = findViewById(R.id.fl_item);
        img_audio = findViewById(R.id.img_audio);
        tv_duration = findViewById(R.id.tv_duration);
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


    private void animStart() {
        KLog.i(TAG, "播放动画开始");
        // Built once and reused. The shared AnimationsContainer instance is configured with
        // qa_voice_anim before createProgressDialogAnim reads that setup for img_audio, and the
        // icon is resized a single time from the px160 and px60 dimensions.
        if (animation == null) {
            AnimationsContainer instance = AnimationsContainer.getInstance();
            instance.setResId(R.array.qa_voice_anim, 15, true);
            animation = instance.createProgressDialogAnim(img_audio);
            int width = (int) getResources().getDimension(R.dimen.px160);
            int height = (int) getResources().getDimension(R.dimen.px60);
            ViewUtils.resizeViewByDivide(img_audio, width, height);
        }
        animation.start();
    }

    private void animStop() {
        if (animation != null) {
            KLog.i(TAG, "播放动画停止");
            animation.stop();
            // After stopping, the icon shows the static play image instead of whichever animation
            // frame was last drawn.
            img_audio.setImageResource(R.mipmap.play);
        }
    }

    /**
     * Shows the number followed by a double-quote mark; for example, visTime(12) shows 12".
     */
    public void visTime(int time) {
        tv_duration.setText(time + "\"");
    }

    @Override
    public void setPlayState(int playState) {
        // Calling super first updates mCurrentPlayState before the click handler can read it.
        super.setPlayState(playState);
        switch (playState) {
            case VideoView.STATE_IDLE:
                KLog.d(TAG, "空闲");
                animStop();
                break;
            case VideoView.STATE_PREPARING:
                KLog.d(TAG, "准备");
                break;
            // Both PREPARED and PLAYING start the animation; repeated starts reuse the one
            // animation built on the first call.
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_PLAYING:
                KLog.d(TAG, "开始播放");
                animStart();
                post(mShowProgress);
                break;
            case VideoView.STATE_PAUSED:
                KLog.d(TAG, "暂停");
                animStop();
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
                animStop();
                removeCallbacks(mShowProgress);
                break;
            case VideoView.STATE_ERROR:
                KLog.d(TAG, "错误");
                animStop();
                break;
            default:
                break;
        }
    }
}

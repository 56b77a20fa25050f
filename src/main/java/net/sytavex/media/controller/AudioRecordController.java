/*
 * Player controller overlay for reviewing a recorded audio clip. Clicks on the action and replay
 * buttons pause, resume or replay the player. Close, delete and complete clicks go to an optional
 * OnElementClickListener. setPlayState swaps the play and pause icons, starts or stops the
 * mShowProgress runnable, and zeroes the seek bar and time labels on idle or completion.
 * setProgress, driven by mShowProgress, copies position, duration and buffered percentage into the
 * views, except while the user drags. A drag previews the target time and seeks the player on
 * release.
 */
package net.sytavex.media.controller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.socks.library.KLog;

import net.sytavex.media.R;

public class AudioRecordController extends BaseVideoController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private static final String TAG = "AudioRecordController";
    private ImageView iv_replay;
    private ImageView ivClose;
    private SeekBar seekbar;
    private AppCompatTextView tvTime;
    private AppCompatTextView tvAllTime;
    private ImageView ivAction;
    private AppCompatTextView tvDelete;
    private AppCompatTextView tvComplete;
    /**
     * True from the start of a seek bar touch until its release. While it is true, setProgress
     * leaves the views alone so the bar does not jump under the finger.
     */
    private boolean mIsDragging;
    /**
     * May be null, in which case close, delete and complete clicks do nothing.
     */
    private OnElementClickListener onElementClickListener;

    public void setOnElementClickListener(OnElementClickListener onElementClickListener) {
        this.onElementClickListener = onElementClickListener;
    }

    public AudioRecordController(@NonNull Context context) {
        super(context);
    }

    public AudioRecordController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioRecordController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.media_record_controller;
    }

    @Override
    protected void initView() {
        super.initView();
        // Views are looked up and wired only after the base class has run its own initView.
        findView();

    }

    /**
     * Every id here must exist in media_record_controller, or the following setOnClickListener
     * calls throw NullPointerException.
     */
    private void findView() {
        ivClose = (ImageView) findViewById(R.id.iv_close);
        seekbar = (SeekBar) findViewById(R.id.seekbar);
        tvTime = (AppCompatTextView) findViewById(R.id.tv_time);
        tvAllTime = (AppCompatTextView) findViewById(R.id.tv_all_time);
        ivAction = (ImageView) findViewById(R.id.iv_action);
        tvDelete = (AppCompatTextView) findViewById(R.id.tv_delete);
        tvComplete = (AppCompatTextView) findViewById(R.id.tv_complete);
        iv_replay = (ImageView) findViewById(R.id.iv_replay);

        iv_replay.setOnClickListener(this);
        ivAction.setOnClickListener(this);
        seekbar.setOnSeekBarChangeListener(this);
        tvComplete.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id; clicks on any other view are ignored.
        if (R.id.iv_action == v.getId()) {
            doPauseResume();
        } else if (R.id.iv_replay == v.getId()) {
            mMediaPlayer.replay(true);
        } else if (R.id.tv_delete == v.getId()) {
            if (onElementClickListener != null) {
                onElementClickListener.onDelete(v);
            }
        } else if (R.id.iv_close == v.getId()) {
            if (onElementClickListener != null) {
                onElementClickListener.onClose(v);
            }
        } else if (R.id.tv_complete == v.getId()) {
            if (onElementClickListener != null) {
                onElementClickListener.onComplete(v);
            }
        }
    }

    @Override
    public void setPlayState(int playState) {
        // The base class handles the state first; this method then adjusts only this layout's
        // icons and views.
        super.setPlayState(playState);
        switch (playState) {
            case VideoView.STATE_IDLE:
                KLog.d(TAG, "STATE_IDLE");
                ivAction.setImageResource(R.mipmap.record_play_start);
                iv_replay.setImageResource(R.mipmap.record_play_start);
                resetAllView();
                break;
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_PLAYING:
                KLog.d(TAG, "STATE_PREPARED or STATE_PLAYING");
                // Posting mShowProgress starts the progress refresh that calls setProgress; the
                // paused and completed states remove it again.
                post(mShowProgress);
                ivAction.setImageResource(R.mipmap.record_play_pause);
                iv_replay.setImageResource(R.mipmap.record_play_pause);
                ivAction.setVisibility(VISIBLE);
                // While playing, the action button is shown and the replay button is hidden;
                // completion swaps them.
                iv_replay.setVisibility(INVISIBLE);
                break;
            case VideoView.STATE_PAUSED:
                KLog.d(TAG, "STATE_PAUSED");
                // Stops the progress refresh so the bar holds its position while paused.
                removeCallbacks(mShowProgress);
                ivAction.setImageResource(R.mipmap.record_play_start);
                ivAction.setImageResource(R.mipmap.record_play_start);
                break;
            case VideoView.STATE_BUFFERING:
                KLog.d(TAG, "STATE_BUFFERING");
                break;
            case VideoView.STATE_BUFFERED:
                KLog.d(TAG, "STATE_BUFFERED");
                break;
            case VideoView.STATE_PREPARING:
                KLog.d(TAG, "STATE_PREPARING");
                break;
            case VideoView.STATE_ERROR:
                KLog.d(TAG, "STATE_ERROR");
                break;
            case VideoView.STATE_PLAYBACK_COMPLETED:
                KLog.d(TAG, "STATE_PLAYBACK_COMPLETED");
                // On completion, progress updates stop and resetAllView zeroes the bar, so the
                // clip is shown from the start with the replay button visible.
                removeCallbacks(mShowProgress);
                ivAction.setVisibility(INVISIBLE);
                iv_replay.setVisibility(VISIBLE);
                ivAction.setImageResource(R.mipmap.record_play_start);
                iv_replay.setImageResource(R.mipmap.record_play_start);
                resetAllView();
                break;
        }
    }

    private void resetAllView() {
        // Both labels go back to "00:00", so the total length also clears until the next refresh.
        seekbar.setProgress(0);
        seekbar.setSecondaryProgress(0);
        tvTime.setText("00:00");
        tvAllTime.setText("00:00");
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Calls that setProgress makes to the seek bar arrive with fromUser false and are ignored;
        // only drags update the label.
        if (!fromUser) {
            return;
        }
        long duration = mMediaPlayer.getDuration();
        // Maps bar units to player time. For example, with max 1000, duration 60000 and progress
        // 250, the result is 60000 * 250 / 1000 = 15000.
        long newPosition = (duration * progress) / seekBar.getMax();

        if (tvTime != null) {
            tvTime.setText(stringForTime((int) newPosition));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mIsDragging = true;
        // Both the progress refresh and the fade-out are cancelled during a drag, so the bar is
        // not overwritten and the controller does not hide mid-drag.
        removeCallbacks(mShowProgress);
        removeCallbacks(mFadeOut);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        long duration = mMediaPlayer.getDuration();
        // Uses the same mapping as onProgressChanged, then narrows to int for seekTo.
        long newPosition = (duration * seekBar.getProgress()) / seekBar.getMax();
        mMediaPlayer.seekTo((int) newPosition);
        mIsDragging = false;
        // The progress refresh restarts only after the dragging flag is cleared, and show makes
        // the controller visible again.
        post(mShowProgress);
        show();

    }


    @Override
    protected int setProgress() {
        // Returns 0 without touching any view when there is no player or a drag is in progress.
        if (mMediaPlayer == null || mIsDragging) {
            return 0;
        }

        int position = (int) mMediaPlayer.getCurrentPosition();
        int duration = (int) mMediaPlayer.getDuration();
        if (seekbar != null) {
            // A duration of 0 or less disables the bar, which also avoids dividing by zero.
            if (duration > 0) {
                seekbar.setEnabled(true);
                // Multiplying by 1.0 makes the division floating point. Position 15000 of 60000
                // with max 1000 gives 0.25 * 1000 = 250, where int division would give 0.
                int pos = (int) (1.0 * position / duration * seekbar.getMax());
                seekbar.setProgress(pos);
            } else {
                seekbar.setEnabled(false);
            }
            int percent = mMediaPlayer.getBufferedPercentage();
            // Below 95, the percentage is scaled by 10, so 50 becomes 500 on a bar with max 1000;
            // 95 or more fills the bar to getMax.
            if (percent >= 95) { //解决缓冲进度不能100%问题
                seekbar.setSecondaryProgress(seekbar.getMax());
            } else {
                seekbar.setSecondaryProgress(percent * 10);
            }
        }

        if (tvAllTime != null)
            tvAllTime.setText(stringForTime(duration));
        if (tvTime != null)
            tvTime.setText(stringForTime(position));

        // Returns the player's current position.
        return position;
    }

    /**
     * Callbacks for the close, delete and complete views; each receives the view that was clicked.
     */
    public interface OnElementClickListener {
        void onClose(View v);

        void onDelete(View v);

        void onComplete(View v);
    }


}

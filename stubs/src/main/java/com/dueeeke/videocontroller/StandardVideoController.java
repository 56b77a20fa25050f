// Stand-in for DKPlayer (com.dueeeke.videocontroller): the usual controls (title and back on top,
// play, time, seek bar, full screen below, lock, replay, loading); a tap shows or hides them.
package com.dueeeke.videocontroller;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dueeeke.videoplayer.R;
import com.dueeeke.videoplayer.controller.BaseVideoController;

public class StandardVideoController extends BaseVideoController implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    protected ImageView mFullScreenButton;
    protected LinearLayout mBottomContainer;
    private View topContainer, back, stopFullScreen, loading;
    private ImageView lock, play, replay;
    private TextView title, currTime, totalTime;
    private SeekBar seekBar;
    private boolean locked, dragging, fullScreen;

    public StandardVideoController(@NonNull Context context) {
        super(context);
    }

    public StandardVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public StandardVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dkplayer_layout_standard_controller;
    }

    @Override
    protected void initView() {
        super.initView();
        topContainer = findViewById(R.id.top_container);
        mBottomContainer = (LinearLayout) findViewById(R.id.bottom_container);
        mFullScreenButton = (ImageView) findViewById(R.id.fullscreen);
        back = findViewById(R.id.back);
        stopFullScreen = findViewById(R.id.stop_fullscreen);
        loading = findViewById(R.id.loading);
        lock = (ImageView) findViewById(R.id.lock);
        play = (ImageView) findViewById(R.id.iv_play);
        replay = (ImageView) findViewById(R.id.iv_replay);
        title = (TextView) findViewById(R.id.title);
        currTime = (TextView) findViewById(R.id.curr_time);
        totalTime = (TextView) findViewById(R.id.total_time);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        for (View v : new View[]{mFullScreenButton, back, stopFullScreen, lock, play, replay}) {
            v.setOnClickListener(this);
        }
        seekBar.setOnSeekBarChangeListener(this);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mShowing) {
                    hide();
                } else {
                    show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks on the full-screen, back and stop-full-screen buttons reach this method but
        // change nothing here. In DKPlayer's own controller, the full-screen and back buttons
        // switch full screen on and off.
        int id = v.getId();
        if (id == R.id.lock) {
            doLockUnlock();
        } else if (id == R.id.iv_play) {
            doPauseResume();
        } else if (id == R.id.iv_replay) {
            mMediaPlayer.replay(true);
        }
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** Locked: the controls stay hidden, only the lock shows. */
    protected void doLockUnlock() {
        locked = !locked;
        lock.setSelected(locked);
        if (locked) {
            hide();
            mShowing = true;
        } else {
            show();
        }
    }

    @Override
    public void show() {
        super.show();
        lock.setVisibility(fullScreen ? VISIBLE : GONE);
        if (!locked) {
            topContainer.setVisibility(VISIBLE);
            mBottomContainer.setVisibility(VISIBLE);
        }
    }

    @Override
    public void hide() {
        super.hide();
        topContainer.setVisibility(GONE);
        mBottomContainer.setVisibility(GONE);
        lock.setVisibility(locked ? VISIBLE : GONE);
    }

    @Override
    public void setPlayerState(int playerState) {
        super.setPlayerState(playerState);
        fullScreen = playerState == 11;
        back.setVisibility(fullScreen ? VISIBLE : GONE);
        stopFullScreen.setVisibility(fullScreen ? VISIBLE : GONE);
        mFullScreenButton.setVisibility(fullScreen ? GONE : VISIBLE);
        lock.setVisibility(fullScreen && mShowing ? VISIBLE : GONE);
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        loading.setVisibility(playState == 1 || playState == 6 ? VISIBLE : GONE);
        replay.setVisibility(playState == 5 ? VISIBLE : GONE);
        play.setImageResource(playState == 2 || playState == 3 || playState == 7
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        if (playState == 2 || playState == 3) {
            post(mShowProgress);
            show();
        } else if (playState == 0 || playState == 4 || playState == 5 || playState == -1) {
            removeCallbacks(mShowProgress);
            if (playState != 4) {
                seekBar.setProgress(0);
                currTime.setText(stringForTime(0));
            }
        }
    }

    @Override
    protected int setProgress() {
        if (mMediaPlayer == null || dragging) {
            return 0;
        }
        int position = (int) mMediaPlayer.getCurrentPosition();
        int duration = (int) mMediaPlayer.getDuration();
        seekBar.setEnabled(duration > 0);
        if (duration > 0) {
            seekBar.setProgress((int) (1.0 * position / duration * seekBar.getMax()));
        }
        seekBar.setSecondaryProgress(mMediaPlayer.getBufferedPercentage() * seekBar.getMax() / 100);
        currTime.setText(stringForTime(position));
        totalTime.setText(stringForTime(duration));
        return position;
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            currTime.setText(stringForTime((int) (mMediaPlayer.getDuration() * progress / bar.getMax())));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        dragging = true;
        removeCallbacks(mShowProgress);
        removeCallbacks(mFadeOut);
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        mMediaPlayer.seekTo(mMediaPlayer.getDuration() * bar.getProgress() / bar.getMax());
        dragging = false;
        post(mShowProgress);
        show();
    }
}

// Stand-in for DKPlayer (com.dueeeke.videoplayer.controller): the base of the views laid over a
// VideoView; it gets the player's states, refreshes progress while playing, and asks before playing
// on mobile data.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dueeeke.videoplayer.R;
import com.dueeeke.videoplayer.player.VideoViewManager;

import java.util.Locale;

public abstract class BaseVideoController extends FrameLayout {
    private static final int FADE_OUT_MS = 4000;
    protected MediaPlayerControl mMediaPlayer;
    protected int mCurrentPlayState;
    protected boolean mShowing;
    private TextView statusView;

    /** Refreshes the progress every second while playing. */
    protected Runnable mShowProgress = new Runnable() {
        @Override
        public void run() {
            int pos = setProgress();
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                postDelayed(mShowProgress, 1000 - pos % 1000);
            }
        }
    };

    protected final Runnable mFadeOut = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public BaseVideoController(@NonNull Context context) {
        this(context, null);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        initView();
    }

    protected abstract int getLayoutId();

    protected void initView() {
    }

    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    public void setPlayState(int playState) {
        mCurrentPlayState = playState;
    }

    /** 10 normal, 11 full screen. */
    public void setPlayerState(int playerState) {
    }

    /** The mobile-data notice; a tap on it allows mobile data and plays. */
    public void showStatusView() {
        if (statusView == null) {
            statusView = new TextView(getContext());
            statusView.setText(R.string.dkplayer_wifi_tip);
            statusView.setTextColor(Color.WHITE);
            statusView.setBackgroundColor(0xCC000000);
            statusView.setGravity(Gravity.CENTER);
            statusView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideStatusView();
                    VideoViewManager.instance().setPlayOnMobileNetwork(true);
                    mMediaPlayer.start();
                }
            });
        }
        if (statusView.getParent() == null) {
            addView(statusView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void hideStatusView() {
        if (statusView != null) {
            removeView(statusView);
        }
    }

    /** Shows the controls, hidden again after a while. */
    public void show() {
        mShowing = true;
        removeCallbacks(mFadeOut);
        postDelayed(mFadeOut, FADE_OUT_MS);
    }

    public void hide() {
        mShowing = false;
        removeCallbacks(mFadeOut);
    }

    protected void doPauseResume() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        } else {
            mMediaPlayer.start();
        }
    }

    /** Shows the position; returns it in ms. */
    protected int setProgress() {
        return 0;
    }

    /** 65000 -> "01:05", 3725000 -> "1:02:05". */
    protected String stringForTime(int timeMs) {
        int s = timeMs / 1000;
        int h = s / 3600;
        return h > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", h, s / 60 % 60, s % 60)
                : String.format(Locale.ROOT, "%02d:%02d", s / 60 % 60, s % 60);
    }
}

/*
 * Full-screen video player base that reports viewing records through a BaseVideoPlayRecordHepler.
 * Subclasses supply the URL, title and helper. onCreate builds the video view and an anonymous
 * controller whose setPlayState turns player states into helper calls. The helper gets start on
 * prepare, resume when playing follows a pause, pause on pause, and complete when playback ends.
 * If the activity is destroyed before the end, the record is completed at the current position;
 * then the shared player is released.
 */
package net.sytavex.media.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.player.VideoViewManager;

import net.sytavex.media.controller.HomeworkVideoFullScreenController;
import net.sytavex.media.helper.BaseVideoPlayRecordHepler;
import net.sytavex.media.videoview.FullScreenIjkVideoView;

/**
 * 全屏的播放页面，带观看记录，这里是一个基类，需要实现视频地址 以及视频的观看记录任务信息等
 */

public abstract class BaseVideoFullScreenPlayWithRecordActivity extends AppCompatActivity {


    /**
     * True from STATE_PREPARED until the next STATE_PLAYING, so that first playing state is not
     * treated as a resume.
     */
    private boolean isPreparedToPlaying = false;
    private BaseVideoPlayRecordHepler homeworkVideoPlayRecordHepler;
    /**
     * Captured on prepare and passed to complete when playback ends.
     */
    private long duration;
    private FullScreenIjkVideoView ijkVideoView;
    /**
     * Set at playback end so onDestroy does not complete the record a second time.
     */
    private boolean isPlayComplete;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ijkVideoView = new FullScreenIjkVideoView(this);
        setContentView(ijkVideoView);
        //设置播放地址
        ijkVideoView.setUrl(getUrl());
        // Called from onCreate, so subclasses must have their fields filled before super.onCreate
        // runs.
        homeworkVideoPlayRecordHepler = getVideoPlayRecordHepler();
        HomeworkVideoFullScreenController videoController = new HomeworkVideoFullScreenController(this) {
            @Override
            public void setPlayState(int playState) {
                super.setPlayState(playState);
                switch (playState) {
                    //播放结束
                    case VideoView.STATE_PLAYBACK_COMPLETED:
                        // Passes the full duration with false; onDestroy instead passes the
                        // current position with true.
                        homeworkVideoPlayRecordHepler.complete(duration, false);
                        isPlayComplete = true;
                        break;
                    //准备开始
                    case VideoView.STATE_PREPARED:
                        isPreparedToPlaying = true;
                        // A replay after the end is a new session that must be closed too.
                        isPlayComplete = false;
                        duration = ijkVideoView.getDuration();
                        homeworkVideoPlayRecordHepler.start();
                        break;
                    //开始播放中
                    case VideoView.STATE_PLAYING:
                        if (!isPreparedToPlaying) {
                            //从暂停中恢复播放，恢复观看记录
                            homeworkVideoPlayRecordHepler.resume();
                        }
                        // Cleared so that later playing states, after pauses, count as resumes.
                        isPreparedToPlaying = false;
                        break;
                    //暂停播放
                    case VideoView.STATE_PAUSED:
                        homeworkVideoPlayRecordHepler.pause();

                        break;
                }
            }
        };
        videoController.setTitle(getVideoTitle());
        ijkVideoView.setVideoController(videoController);
        ijkVideoView.start();
    }

    protected abstract String getVideoTitle();

    protected abstract String getUrl();

    protected abstract BaseVideoPlayRecordHepler getVideoPlayRecordHepler();

    @Override
    protected void onPause() {
        super.onPause();
        // Playback follows the activity lifecycle: the view pauses when the activity leaves the
        // foreground and resumes when it returns.
        ijkVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ijkVideoView.resume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ijkVideoView != null && !isPlayComplete) {
            //未播放完成时，按当前播放位置提交观看记录
            homeworkVideoPlayRecordHepler.complete(ijkVideoView.getCurrentPosition(), true);
        }
        //释放播放器
        VideoViewManager.instance().release();
    }

    //全屏的返回事件
    @Override
    public void onBackPressed() {
        // The activity handles back only when the video view does not consume it.
        if (!ijkVideoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

}

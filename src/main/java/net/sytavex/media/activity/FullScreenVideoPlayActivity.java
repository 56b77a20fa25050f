/*
 * Plays one video full screen from the url and title placed in its fields by autowiring. It
 * follows the activity lifecycle: pause, resume and release on the player. The back key always
 * finishes the screen.
 */
package net.sytavex.media.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.luojilab.component.componentlib.service.AutowiredService;
import com.luojilab.router.facade.annotation.Autowired;
import com.luojilab.router.facade.annotation.RouteNode;

import net.sytavex.media.controller.FullScreenController;
import net.sytavex.media.videoview.FullScreenIjkVideoView;

/**
 * 全屏播放视频，不带观看记录
 */
@RouteNode(path = "/screen/video", desc = "全屏播放视频")
public class FullScreenVideoPlayActivity extends AppCompatActivity {

    @Autowired
    String title;
    @Autowired
    String url;
    private FullScreenIjkVideoView videoView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before url and title are read below. Otherwise the player gets a null url and
        // the controller a null title.
        AutowiredService.Factory.getSingletonImpl().autowire(this);
        // The player view is the whole content, so nothing else is laid out on this screen.
        videoView = new FullScreenIjkVideoView(this);
        setContentView(videoView);
        videoView.setUrl(url);
        FullScreenController controller = new FullScreenController(this);
        controller.setTitle(title);
        videoView.setVideoController(controller);
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing with the activity stops playback in the background. onResume resumes it.
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the screen is destroyed.
        videoView.release();
    }

    @Override
    public void onBackPressed() {
        // FullScreenIjkVideoView returns false here, so back always reaches the default handling
        // and closes the screen.
        if (!videoView.onBackPressed()) {
            super.onBackPressed();
        }
    }
}

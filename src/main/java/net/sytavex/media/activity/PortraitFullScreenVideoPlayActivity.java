package net.sytavex.media.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.luojilab.router.facade.annotation.RouteNode;

/**
 * 竖屏全屏播放视频（网络地址或本地文件）
 */
@RouteNode(path = "/portraitfullscreenvideo", desc = "竖屏全屏播放视频")
public class PortraitFullScreenVideoPlayActivity extends FullScreenVideoPlayActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // No params are declared for this route, so the extras are read here.
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        super.onCreate(savedInstanceState);
    }
}

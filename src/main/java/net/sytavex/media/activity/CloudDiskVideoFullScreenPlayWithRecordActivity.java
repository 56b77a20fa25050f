/*
 * Cloud-disk variant of the full-screen player. The router fills clsid, resid, title and url from
 * the intent. The base class uses them for the title, the playback URL and a
 * CloudDiskVideoPlayRecordHepler.
 */
package net.sytavex.media.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.luojilab.component.componentlib.service.AutowiredService;
import com.luojilab.router.facade.annotation.Autowired;
import com.luojilab.router.facade.annotation.RouteNode;

import net.sytavex.media.helper.BaseVideoPlayRecordHepler;
import net.sytavex.media.helper.CloudDiskVideoPlayRecordHepler;

/**
 * 学生云盘的视频全屏播放页面，带观看记录
 */
@RouteNode(path = "/clouddiskvideofullscreen", desc = "学生云盘全屏的播放页面带观看记录")
public class CloudDiskVideoFullScreenPlayWithRecordActivity extends BaseVideoFullScreenPlayWithRecordActivity {

    @Autowired
    int clsid;
    @Autowired
    int resid;
    @Autowired
    String title;
    @Autowired
    String url;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Autowiring must come before super.onCreate, because the base onCreate immediately reads
        // the URL, title and record helper.
        AutowiredService.Factory.getSingletonImpl().autowire(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getVideoTitle() {
        return title;
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    protected BaseVideoPlayRecordHepler getVideoPlayRecordHepler() {
        return new CloudDiskVideoPlayRecordHepler(clsid, resid);
    }
}

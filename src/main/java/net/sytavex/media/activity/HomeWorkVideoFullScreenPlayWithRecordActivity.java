/*
 * Homework variant of the full-screen player. The router fills taskid, resid, title and url from
 * the intent. The base class uses them for the title, the playback URL and a
 * HomeworkVideoPlayRecordHepler.
 */
package net.sytavex.media.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.luojilab.component.componentlib.service.AutowiredService;
import com.luojilab.router.facade.annotation.Autowired;
import com.luojilab.router.facade.annotation.RouteNode;

import net.sytavex.media.helper.HomeworkVideoPlayRecordHepler;

/**
 * 作业的视频全屏播放类
 */
@RouteNode(path = "/homeworkvideofullscreen", desc = "作业全屏的播放页面")
public class HomeWorkVideoFullScreenPlayWithRecordActivity extends BaseVideoFullScreenPlayWithRecordActivity {

    @Autowired
    int taskid;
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
    protected HomeworkVideoPlayRecordHepler getVideoPlayRecordHepler() {
        return new HomeworkVideoPlayRecordHepler(taskid, resid);
    }
}

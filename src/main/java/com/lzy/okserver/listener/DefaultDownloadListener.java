package com.lzy.okserver.listener;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.download.DownloadListener;

import java.io.File;

/**
 * The project's download listener in OkServer's package: every callback does nothing, so users
 * override only the ones they need.
 */
public class DefaultDownloadListener extends DownloadListener {

    public DefaultDownloadListener() {
        super("DefaultDownloadListener");
    }

    @Override
    public void onStart(Progress progress) {
    }

    @Override
    public void onProgress(Progress progress) {
    }

    @Override
    public void onError(Progress progress) {
    }

    @Override
    public void onFinish(File file, Progress progress) {
    }

    @Override
    public void onRemove(Progress progress) {
    }
}

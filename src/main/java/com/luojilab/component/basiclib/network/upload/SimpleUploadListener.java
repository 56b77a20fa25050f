package com.luojilab.component.basiclib.network.upload;

import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.network.upload.upload.IUpload;

/**
 * Implements every OnUploadListener callback as a no-op, so callers can subclass it and override
 * only the events they need.
 */
public class SimpleUploadListener implements IUpload.OnUploadListener {
    @Override
    public void onUploadStart() {

    }

    @Override
    public void onUploadSingleStart(IUpload uploadItem, int index, int total, FileType type) {

    }

    @Override
    public void onUploadProgress(int fileIndex, int allTotal, long currentSize, long totalSize, float speed, long progress) {

    }

    @Override
    public void onUploadSingleFinish(int curIndex, FileType type, String url) {

    }

    @Override
    public void onUploadFinish() {

    }

    @Override
    public void onUploadError(WrapperException exception) {

    }
}

/*
 * No-op implementation of IUpload.OnUploadListener in which every callback has an empty body. A
 * caller can extend it and override only the events it needs, such as progress or errors, instead
 * of implementing all six methods.
 */
package com.luojilab.component.basiclib.network.upload;

import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.network.upload.upload.IUpload;

public class SimpleUploadListener implements IUpload.OnUploadListener {
    @Override
    public void onUploadStart() {

    }

    @Override
    public void onUploadSingleStart(IUpload upload, int index, int totalCount, FileType fileType) {

    }

    @Override
    public void onUploadProgress(int index, int totalCount, long writeSize, long contentSize, float percent, long speed) {

    }

    @Override
    public void onUploadSingleFinish(int index, FileType fileType, String location) {

    }

    @Override
    public void onUploadFinish() {

    }

    @Override
    public void onUploadError(WrapperException e) {

    }
}

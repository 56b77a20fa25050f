package com.luojilab.component.basiclib.network.upload.upload;

import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.network.upload.FileType;

/**
 * An upload of one or more files. Listener calls may come from background threads.
 */
public interface IUpload {
    void upload();

    void cancelUpload();

    void resumeUpload(boolean resumeFromStart);

    interface OnUploadListener {
        void onUploadStart();

        void onUploadSingleStart(IUpload upload, int index, int totalCount, FileType fileType);

        /**
         * percent is a 0..1 fraction, speed is in bytes per second.
         */
        void onUploadProgress(int index, int totalCount, long writeSize, long contentSize, float percent, long speed);

        /**
         * location is the upload host's reply body: the callback JSON.
         */
        void onUploadSingleFinish(int index, FileType fileType, String location);

        void onUploadFinish();

        void onUploadError(WrapperException e);
    }
}

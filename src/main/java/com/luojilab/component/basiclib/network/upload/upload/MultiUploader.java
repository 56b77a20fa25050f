/*
 * Uploads several files one at a time, all against the same signatureUrl, by building a per-file
 * uploader through SingleUploaderBuilder and starting the next file from the current one's
 * single-finish callback. Single-start, progress, single-finish and error callbacks from each
 * child are forwarded with the outer uploadIndex and file count. Position and cancellation live in
 * uploadIndex and isCancel, so cancelUpload halts the chain and resumeUpload continues it.
 */
package com.luojilab.component.basiclib.network.upload.upload;

import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.SimpleUploadListener;
import com.luojilab.component.basiclib.network.upload.builder.SingleUploaderBuilder;
import com.socks.library.KLog;

public class MultiUploader implements IUpload {

    /**
     * Kept so cancelUpload can stop the file currently being sent.
     */
    private IUpload          curUploader;
    private String[]         filePathList;
    //文件类型列表
    private FileType[]       fileTypeList;
    //上传凭证的url
    private String           signatureUrl;
    //上传监听器
    private OnUploadListener onUploadListener;
    //当前上传的下标
    private int              uploadIndex = 0;
    //用户是否取消上传
    private boolean          isCancel    = false;

    public void setFilePathList(String[] filePathList) {
        this.filePathList = filePathList;
    }

    public void setFileTypeList(FileType[] fileTypeList) {
        this.fileTypeList = fileTypeList;
    }

    public void setSignatureUrl(String signatureUrl) {
        this.signatureUrl = signatureUrl;
    }

    public void setOnUploadListener(OnUploadListener onUploadListener) {
        this.onUploadListener = onUploadListener;
    }

    @Override public void upload() {
        if (filePathList == null || filePathList.length == 0) {
            KLog.i("缺少 filePathList");
            return;
        }

        // Only emptiness is checked: fileTypeList needs an entry for each file path, and
        // signatureUrl is not checked at all.
        if (fileTypeList == null || fileTypeList.length == 0) {
            KLog.i("缺少 fileTypeList");
            return;
        }
        // Sent on every upload() call, so a resume announces a fresh start to the listener.
        if (onUploadListener != null) onUploadListener.onUploadStart();

        uploadOneByOne();
    }

    /**
     * 逐个上传
     */
    private void uploadOneByOne() {
        // Reaching the end of the list and a set isCancel both lead to the else branch; two files
        // run as index 0 and 1, then the call at index 2 reports onUploadFinish.
        if (uploadIndex < filePathList.length && !isCancel) {
            curUploader = new SingleUploaderBuilder().setFilePath(filePathList[uploadIndex]).setFileType(fileTypeList[uploadIndex])
                    .setSignatureUrl(signatureUrl)
                    .setOnUploadListener(new SimpleUploadListener() {

                        @Override public void onUploadSingleStart(IUpload upload, int index, int totalCount, FileType fileType) {
                            super.onUploadSingleStart(upload, index, totalCount, fileType);
                            // The child's index and count are replaced by the outer position in
                            // the list.
                            if (onUploadListener != null)
                                onUploadListener.onUploadSingleStart(MultiUploader.this, uploadIndex, filePathList.length, fileType);
                        }

                        @Override
                        public void onUploadProgress(int index, int totalCount, long writeSize, long contentSize, float percent, long speed) {
                            super.onUploadProgress(uploadIndex, filePathList.length, writeSize, contentSize, percent, speed);
                            if (onUploadListener != null) onUploadListener.onUploadProgress(uploadIndex, filePathList.length, writeSize, contentSize, percent, speed);
                        }

                        @Override public void onUploadSingleFinish(int index, FileType fileType, String location) {
                            super.onUploadSingleFinish(index, fileType, location);
                            if (onUploadListener != null) onUploadListener.onUploadSingleFinish(uploadIndex, fileType, location);
                            KLog.i("第" + uploadIndex + "上传完成");
                            // Advancing here and not on error leaves uploadIndex on a failed file,
                            // so resumeUpload(false) sends it again.
                            uploadIndex++;
                            uploadOneByOne();
                        }

                        @Override public void onUploadError(WrapperException e) {
                            super.onUploadError(e);
                            // An error ends the chain, because only single-finish starts the next
                            // file.
                            if (onUploadListener != null) onUploadListener.onUploadError(e);
                        }
                    }).build();
            curUploader.upload();
        } else {
            if (onUploadListener != null) onUploadListener.onUploadFinish();
            KLog.i("全部上传完成");
        }
    }

    @Override public void cancelUpload() {
        // Cancels the child first; isCancel then stops uploadOneByOne from starting the next file.
        if (curUploader != null) curUploader.cancelUpload();
        isCancel = true;
    }

    /**
     * With false, the run resumes at uploadIndex. An earlier cancel is lifted.
     */
    @Override public void resumeUpload(boolean resumeFromStart) {
        isCancel = false;
        if (resumeFromStart) {
            // Going back to index 0 sends the whole list again.
            uploadIndex = 0;
            upload();
        } else {
            upload();
        }
    }
}

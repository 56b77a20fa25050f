/*
 * Uploads several files one after another, each with the signature URL at its own index, by
 * building a per-file uploader with SingleUploaderBuilder and starting the next file from that
 * uploader's single-finish callback. The child's single-start, progress, single-finish and error
 * callbacks go to the outer listener with the outer uploadIndex and file count in place of the
 * child's own values. uploadIndex and isCancel persist across calls, which lets cancelUpload stop
 * the chain and resumeUpload pick it up again.
 */
package com.luojilab.component.basiclib.network.upload.upload;

import com.luojilab.component.basiclib.baserx.WrapperException;
import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.SimpleUploadListener;
import com.luojilab.component.basiclib.network.upload.builder.SingleUploaderBuilder;
import com.socks.library.KLog;

/**
 * 类描述：MixUploader不支持多文件一起上传的情况，每个文件需要独立的一个签名
 */
public class MixUploader implements IUpload {

    /**
     * Holds the uploader for the file in flight so cancelUpload can reach its request.
     */
    private IUpload              curUploader;
    //文件路径列表
    private String[]             filePathList;
    //文件类型列表
    private FileType[]           fileTypeList;
    //上传凭证的url
    private String[]             signatureUrl;
    //上传监听器
    private OnUploadListener     onUploadListener;
    //当前上传的下标
    private int                  uploadIndex = 0;
    //用户是否取消上传
    private boolean              isCancel    = false;

    public void setFilePathList(String[] filePathList) {
        this.filePathList = filePathList;
    }

    public void setFileTypeList(FileType[] fileTypeList) {
        this.fileTypeList = fileTypeList;
    }

    public void setSignatureUrl(String[] signatureUrl) {
        this.signatureUrl = signatureUrl;
    }

    public void setOnUploadListener(OnUploadListener onUploadListener) {
        this.onUploadListener = onUploadListener;
    }

    @Override public void upload() {
        // signatureUrl is not checked here; it must hold an entry for every index of filePathList,
        // as must fileTypeList.
        if (filePathList == null || filePathList.length == 0) {
            KLog.i("缺少 filePathList");
            return;
        }

        if (fileTypeList == null || fileTypeList.length == 0) {
            KLog.i("缺少 fileTypeList");
            return;
        }
        // Fired on every upload() call, including each resumeUpload.
        if (onUploadListener != null) onUploadListener.onUploadStart();

        uploadOneByOne();
    }

    /**
     * 逐个上传
     */
    private void uploadOneByOne() {
        // The else branch runs once every index is done or isCancel is set; with three files the
        // index goes 0, 1, 2 and the call at 3 reports onUploadFinish.
        if (uploadIndex < filePathList.length && !isCancel) {
            curUploader = new SingleUploaderBuilder().setFilePath(filePathList[uploadIndex]).setFileType(fileTypeList[uploadIndex])
                    .setSignatureUrl(signatureUrl[uploadIndex])
                    .setOnUploadListener(new SimpleUploadListener() {

                        @Override public void onUploadSingleStart(IUpload upload, int index, int totalCount, FileType fileType) {
                            super.onUploadSingleStart(upload, index, totalCount, fileType);
                            if (onUploadListener != null)
                                onUploadListener.onUploadSingleStart(MixUploader.this, uploadIndex, filePathList.length, fileType);
                        }

                        @Override
                        public void onUploadProgress(int index, int totalCount, long writeSize, long contentSize, float percent, long speed) {
                            // The outer index and file count also replace the child's values in
                            // the call to the superclass.
                            super.onUploadProgress(uploadIndex, filePathList.length, writeSize, contentSize, percent, speed);
                            if (onUploadListener != null)
                                onUploadListener.onUploadProgress(uploadIndex, filePathList.length, writeSize, contentSize, percent, speed);
                        }

                        @Override public void onUploadSingleFinish(int index, FileType fileType, String location) {
                            super.onUploadSingleFinish(index, fileType, location);
                            if (onUploadListener != null)
                                onUploadListener.onUploadSingleFinish(uploadIndex, fileType, location);
                            KLog.i("第" + uploadIndex + "上传完成");
                            // The index advances only after a file finishes, so after an error it
                            // still points at the failed file and resumeUpload(false) sends that
                            // file again.
                            uploadIndex++;
                            uploadOneByOne();
                        }

                        @Override public void onUploadError(WrapperException e) {
                            super.onUploadError(e);
                            // No next file is started on error, so the chain stops here.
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
        // The in-flight request is cancelled first; the flag then keeps uploadOneByOne from
        // starting another file.
        if(curUploader!=null) curUploader.cancelUpload();
        isCancel = true;
    }

    /**
     * With false, the run continues from uploadIndex. An earlier cancel is lifted.
     */
    @Override public void resumeUpload(boolean resumeFromStart) {
        isCancel = false;
        if (resumeFromStart) {
            // Going back to index 0 sends every file again; both branches go through upload(), so
            // onUploadStart fires again.
            uploadIndex = 0;
            upload();
        } else {
            upload();
        }
    }
}

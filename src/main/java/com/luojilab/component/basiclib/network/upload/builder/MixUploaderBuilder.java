/*
 * Collects upload settings through chained setters and turns them into a MixUploader. The
 * MixUploader receives one signature URL per entry, while MultiUploaderBuilder passes a single
 * URL. File paths come from an array or a list. File types come either per file or as one type
 * copied for every path, and the copied form needs the paths set first. build hands every value to
 * the uploader as stored, without checking for nulls or matching lengths.
 */
package com.luojilab.component.basiclib.network.upload.builder;

import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.upload.IUpload;
import com.luojilab.component.basiclib.network.upload.upload.MixUploader;

import java.util.List;

public class MixUploaderBuilder {
    /**
     * Package-visible; holds the uploader made by the latest build call.
     */
    MixUploader uploader;
    private String[] signatureUrl;
    private String[] filePathArray;
    private FileType[] fileTypeArray;
    private IUpload.OnUploadListener onUploadListener;

    public MixUploaderBuilder setSignatureUrlArr(String[] url) {
        this.signatureUrl = url;
        return this;
    }

    public MixUploaderBuilder setFilePathArr(String[] filePaths) {
        this.filePathArray = filePaths;
        return this;
    }

    public MixUploaderBuilder setFilePathList(List<String> filePathList) {
        this.filePathArray = new String[filePathList.size()];
        for (int i = 0; i < filePathList.size(); i++) {
            this.filePathArray[i] = filePathList.get(i);
        }
        return this;
    }

    public MixUploaderBuilder setAllFileType(FileType fileType) {
        if (this.filePathArray == null) {
            throw new RuntimeException("setAllFileType方法调用前必须先调用setFilePathArr或者setFilePathList");
        }
        // The array length is fixed by the paths set at this moment, so replacing the paths
        // afterwards leaves the types at the old length.
        this.fileTypeArray = new FileType[filePathArray.length];
        for (int i = 0; i < fileTypeArray.length; i++) {
            this.fileTypeArray[i] = fileType;
        }
        return this;
    }

    public MixUploaderBuilder setFileTypeArr(FileType[] types) {
        this.fileTypeArray = types;
        return this;
    }

    public MixUploaderBuilder setOnUploadListener(IUpload.OnUploadListener onUploadListener) {
        this.onUploadListener = onUploadListener;
        return this;
    }

    public IUpload build() {
        uploader = new MixUploader();
        uploader.setOnUploadListener(onUploadListener);
        uploader.setSignatureUrl(signatureUrl);
        uploader.setFilePathList(filePathArray);
        uploader.setFileTypeList(fileTypeArray);
        return uploader;
    }
}

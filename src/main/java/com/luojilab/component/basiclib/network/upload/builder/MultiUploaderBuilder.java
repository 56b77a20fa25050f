/*
 * Collects settings through chained setters and builds a MultiUploader that takes one signature
 * URL for all of its files. File paths come from an array or a copied list. File types come either
 * as an array or as one type repeated for each path, and the repeated form requires the paths to
 * be set first. Each build call makes a fresh uploader and passes the values unchecked, so null or
 * mismatched arrays reach the uploader as they are.
 */
package com.luojilab.component.basiclib.network.upload.builder;

import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.upload.IUpload;
import com.luojilab.component.basiclib.network.upload.upload.MultiUploader;

import java.util.List;

public class MultiUploaderBuilder {
    MultiUploader uploader;
    private String signatureUrl;
    private String[] filePathArray;
    private FileType[] fileTypeArray;
    private FileType allFileType;
    private IUpload.OnUploadListener onUploadListener;

    public MultiUploaderBuilder setSignatureUrl(String url) {
        this.signatureUrl = url;
        return this;
    }

    public MultiUploaderBuilder setFilePathArr(String[] filePaths) {
        this.filePathArray = filePaths;
        return this;
    }

    /**
     * Copies the list into a new array, so later changes to the list are not seen; a null list
     * throws NullPointerException.
     */
    public MultiUploaderBuilder setFilePathList(List<String> filePathList) {
        this.filePathArray = new String[filePathList.size()];
        for (int i = 0; i < filePathList.size(); i++) {
            this.filePathArray[i] = filePathList.get(i);
        }
        return this;
    }

    public MultiUploaderBuilder setAllFileType(FileType fileType) {
        if (this.filePathArray == null) {
            throw new RuntimeException("setAllFileType方法调用前必须先调用setFilePathArr或者setFilePathList");
        }
        this.fileTypeArray = new FileType[filePathArray.length];
        for (int i = 0; i < fileTypeArray.length; i++) {
            this.fileTypeArray[i] = fileType;
        }
        return this;
    }

    /**
     * Stores the caller's array itself, not a copy.
     */
    public MultiUploaderBuilder setFileTypeArr(FileType[] types) {
        this.fileTypeArray = types;
        return this;
    }

    public MultiUploaderBuilder setOnUploadListener(IUpload.OnUploadListener onUploadListener) {
        this.onUploadListener = onUploadListener;
        return this;
    }

    public IUpload build() {
        uploader = new MultiUploader();
        uploader.setOnUploadListener(onUploadListener);
        uploader.setSignatureUrl(signatureUrl);
        uploader.setFilePathList(filePathArray);
        uploader.setFileTypeList(fileTypeArray);
        return uploader;
    }
}

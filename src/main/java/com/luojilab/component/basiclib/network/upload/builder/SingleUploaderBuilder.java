/*
 * Gathers the source of one file, given as a path, Uri or File, along with its type, signature URL
 * and listener, then builds a single-file uploader. build first requires a file type.
 * generateUploader then maps that type to one of four SingleUploader subclasses, and the gathered
 * values are handed to that instance. Sources that were not set are passed on as null, and the
 * builder does not check which one is present.
 */
package com.luojilab.component.basiclib.network.upload.builder;

import android.net.Uri;

import com.luojilab.component.basiclib.network.upload.FileType;
import com.luojilab.component.basiclib.network.upload.upload.AudioUploader;
import com.luojilab.component.basiclib.network.upload.upload.FileUploader;
import com.luojilab.component.basiclib.network.upload.upload.IUpload;
import com.luojilab.component.basiclib.network.upload.upload.JpgUploader;
import com.luojilab.component.basiclib.network.upload.upload.SingleUploader;
import com.luojilab.component.basiclib.network.upload.upload.VideoUploader;

import java.io.File;

public class SingleUploaderBuilder {
    private String filePath;
    private Uri uri;
    private File file;
    private FileType fileType;
    private String signatureUrl;
    private IUpload.OnUploadListener onUploadListener;

    public SingleUploaderBuilder setFilePath(String path) {
        this.filePath = path;
        return this;
    }

    public SingleUploaderBuilder setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    public SingleUploaderBuilder setFile(File file) {
        this.file = file;
        return this;
    }

    public SingleUploaderBuilder setFileType(FileType fileType) {
        this.fileType = fileType;
        return this;
    }

    public SingleUploaderBuilder setSignatureUrl(String signatureUrl) {
        this.signatureUrl = signatureUrl;
        return this;
    }

    public SingleUploaderBuilder setOnUploadListener(IUpload.OnUploadListener onUploadListener) {
        this.onUploadListener = onUploadListener;
        return this;
    }

    public IUpload build() {
        // This check must come before generateUploader, because a switch on a null enum throws
        // NullPointerException.
        if (fileType == null) throw new RuntimeException("必须设置filetype");
        SingleUploader uploader = generateUploader();
        // Reached only if a FileType has no case in the switch; each of the four current values
        // maps to an uploader.
        if (uploader == null)
            throw new RuntimeException("无法根据filetype生成uploader，请检查传入类型是否有对应的uploader");
        uploader.setFilePath(filePath);
        uploader.setFile(file);
        uploader.setFileType(fileType);
        uploader.setOnUploadListener(onUploadListener);
        uploader.setUri(uri);
        uploader.setSignatureUrl(signatureUrl);
        return uploader;
    }

    /**
     * VIDEO, AUDIO, JPG and FILE map to VideoUploader, AudioUploader, JpgUploader and
     * FileUploader; any other value leaves the result null.
     */
    private SingleUploader generateUploader() {
        SingleUploader uploader = null;
        switch (fileType) {
            case VIDEO:
                uploader = new VideoUploader();
                break;
            case AUDIO:
                uploader = new AudioUploader();
                break;
            case JPG:
                uploader = new JpgUploader();
                break;
            case FILE:
                uploader = new FileUploader();
                break;
        }
        return uploader;
    }
}

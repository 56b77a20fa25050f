package com.bilibili.basicbean.upload;

/**
 * The data of the upload callback for an uploaded audio or video.
 */
public class UploadedAudio {
    private String fileid;
    private String path;

    public String getFileid() {
        return fileid;
    }

    public String getPath() {
        return path;
    }
}

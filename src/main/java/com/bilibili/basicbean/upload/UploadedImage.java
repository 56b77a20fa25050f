package com.bilibili.basicbean.upload;

/**
 * The data of the upload callback for an uploaded image.
 */
public class UploadedImage {
    private String fileid;
    private String path;
    private int width;
    private int height;

    public String getFileid() {
        return fileid;
    }

    public String getPath() {
        return path;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

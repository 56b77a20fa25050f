/*
 * Gives SingleUploader, through its two hooks, the MP4 video content type and the MP4 suffix for a
 * video upload.
 */
package com.luojilab.component.basiclib.network.upload.upload;

import com.luojilab.component.basiclib.constant.Constant;

/**
 * Uploads a FileType.VIDEO.
 */
public class VideoUploader extends SingleUploader {
    @Override
    protected String getContentType() {
        return "video/mp4";
    }

    @Override
    protected String getFileSuffix() {
        return Constant.MP4_SUFFIX;
    }
}

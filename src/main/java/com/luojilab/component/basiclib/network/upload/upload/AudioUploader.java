/*
 * Gives SingleUploader, through its two hooks, the audio content type and the AAC suffix for an
 * audio upload.
 */
package com.luojilab.component.basiclib.network.upload.upload;

import com.luojilab.component.basiclib.constant.Constant;

/**
 * Uploads a FileType.AUDIO.
 */
public class AudioUploader extends SingleUploader {
    @Override
    protected String getContentType() {
        return Constant.CONTENT_TYPE_AUDIO;
    }

    @Override
    protected String getFileSuffix() {
        return Constant.AAC_SUFFIX;
    }
}

/*
 * Gives SingleUploader, through its two hooks, the image content type and the JPG suffix for an
 * image upload.
 */
package com.luojilab.component.basiclib.network.upload.upload;

import com.luojilab.component.basiclib.constant.Constant;

/**
 * Uploads a FileType.JPG.
 */
public class JpgUploader extends SingleUploader {
    @Override
    protected String getContentType() {
        return Constant.CONTENT_TYPE_IMG;
    }

    @Override
    protected String getFileSuffix() {
        return Constant.JPG_SUFFIX;
    }
}

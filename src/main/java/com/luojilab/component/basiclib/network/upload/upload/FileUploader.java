package com.luojilab.component.basiclib.network.upload.upload;

import com.luojilab.component.basiclib.constant.Constant;

/**
 * Uploads a FileType.FILE (any file, the key has no suffix).
 */
public class FileUploader extends SingleUploader {
    @Override
    protected String getContentType() {
        return Constant.CONTENT_TYPE_MULTI_TYPE;
    }

    @Override
    protected String getFileSuffix() {
        return "";
    }
}

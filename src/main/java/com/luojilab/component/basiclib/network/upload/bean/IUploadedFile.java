package com.luojilab.component.basiclib.network.upload.bean;

/**
 * 已上传文件的标记接口
 */
public interface IUploadedFile {
}

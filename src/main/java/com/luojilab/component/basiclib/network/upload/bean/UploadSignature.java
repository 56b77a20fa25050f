package com.luojilab.component.basiclib.network.upload.bean;

/**
 * An OSS post policy: the form fields for the upload and the host it goes to.
 */
public class UploadSignature {
    private String accessid;
    private String policy;
    private String signature;
    private String dir;
    private String host;
    private String callback;

    public String getAccessid() {
        return accessid;
    }

    public String getPolicy() {
        return policy;
    }

    public String getSignature() {
        return signature;
    }

    public String getDir() {
        return dir;
    }

    public String getHost() {
        return host;
    }

    public String getCallback() {
        return callback;
    }
}

// Stand-in for OkGo (com.lzy.okgo.model): the state of one download.
package com.lzy.okgo.model;

public class Progress {
    public String tag;
    public String filePath;
    /** 0..1 */
    public float fraction;
    public long totalSize;
    public long currentSize;
    public transient Throwable exception;
}

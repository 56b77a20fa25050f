package com.bilibili.basicbean.file;

/**
 * A student's audio in submitted work; length in seconds.
 */
public class TeaAFile {
    private String url;
    private int length;

    public String getUrl() {
        return url;
    }

    public int getLength() {
        return length;
    }
}

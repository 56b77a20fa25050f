/*
 * Read-only bean except for auditstatus, the only field that can change after the object is
 * filled. answerid ties the picture to its correction.
 */
package com.bilibili.basicbean.file;

/**
 * A student's picture in submitted work; auditstatus "10" once corrected.
 */
public class TeaVImage {
    private int answerid;
    private String url;
    private String auditstatus;

    public int getAnswerid() {
        return answerid;
    }

    public String getUrl() {
        return url;
    }

    public String getAuditstatus() {
        return auditstatus;
    }

    public void setAuditstatus(String auditstatus) {
        this.auditstatus = auditstatus;
    }
}

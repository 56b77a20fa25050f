/*
 * Read-only bean with getters only. The fields are filled directly by whatever builds it from the
 * response. It reports how much of a micro-lesson a student watched and how often.
 */
package com.bilibili.basicbean.file;

/**
 * A micro-lesson of a homework with the student's viewing record.
 */
public class TeaVFile {
    private int resid;
    private String title;
    private String thumbnail;
    private String lastwatchtime;
    private int watchcount;
    /**
     * videowatchlen against videototallen gives the share watched; the unit is the one the
     * response uses.
     */
    private int videowatchlen;
    private int videototallen;

    public int getResid() {
        return resid;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getLastwatchtime() {
        return lastwatchtime;
    }

    public int getWatchcount() {
        return watchcount;
    }

    public int getVideowatchlen() {
        return videowatchlen;
    }

    public int getVideototallen() {
        return videototallen;
    }
}

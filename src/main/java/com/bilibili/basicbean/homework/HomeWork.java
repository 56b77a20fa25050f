/*
 * Read-only bean for one homework. Ids and times stay as strings, and appointnum against commitnum
 * gives the submission count.
 */
package com.bilibili.basicbean.homework;

/**
 * A published homework as the teacher's list shows it.
 */
public class HomeWork {
    private String hwid;
    private String title;
    private String starttime;
    private String endtime;
    private int appointnum;
    private int commitnum;

    public String getHwid() {
        return hwid;
    }

    public String getTitle() {
        return title;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public int getAppointnum() {
        return appointnum;
    }

    public int getCommitnum() {
        return commitnum;
    }
}

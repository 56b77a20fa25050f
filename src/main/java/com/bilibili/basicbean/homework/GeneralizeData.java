package com.bilibili.basicbean.homework;

import java.util.List;

/**
 * The summary of one homework: counts, average score and the students who did and did not submit.
 */
public class GeneralizeData {
    private int appointnum;
    private String avgscore;
    private int commitnum;
    private List<CommitlistBean> commitlist;
    private List<CommitlistBean> uncommitlist;
    private HomeWork homework;

    public int getAppointnum() {
        return appointnum;
    }

    public String getAvgscore() {
        return avgscore;
    }

    public int getCommitnum() {
        return commitnum;
    }

    public List<CommitlistBean> getCommitlist() {
        return commitlist;
    }

    public List<CommitlistBean> getUncommitlist() {
        return uncommitlist;
    }

    public HomeWork getHomework() {
        return homework;
    }
}

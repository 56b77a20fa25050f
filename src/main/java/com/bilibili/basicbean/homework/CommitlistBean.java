/*
 * One student row in a homework summary. getItemType returns the locally set type, so a multi-type
 * list adapter can choose the row layout. Apart from type and username, every field is only read
 * after deserialization.
 */
package com.bilibili.basicbean.homework;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A student's task in a homework summary; type is the list row kind, set locally.
 */
public class CommitlistBean implements MultiItemEntity {
    /**
     * Stays 0 until setType is called, so rows that are never tagged all share view type 0.
     */
    private int type;
    private String username;
    private String useravatar;
    private String auditstatus;
    private int audituserid;
    private int taskid;
    private String commitflag;
    private int score;

    @Override
    public int getItemType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUseravatar() {
        return useravatar;
    }

    public String getAuditstatus() {
        return auditstatus;
    }

    public int getAudituserid() {
        return audituserid;
    }

    public int getTaskid() {
        return taskid;
    }

    public String getCommitflag() {
        return commitflag;
    }

    public int getScore() {
        return score;
    }
}

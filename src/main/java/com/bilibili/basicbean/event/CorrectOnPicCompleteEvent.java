package com.bilibili.basicbean.event;

/**
 * Posted when the correction of a homework picture (answerid) has been saved.
 */
public class CorrectOnPicCompleteEvent {
    private final int answerid;

    public CorrectOnPicCompleteEvent(int answerid) {
        this.answerid = answerid;
    }

    public int getAnswerid() {
        return answerid;
    }
}

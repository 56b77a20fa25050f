/*
 * Holds one timetable entry. getItemType returns the type field, so a multi-item list adapter can
 * pick the course row or the empty-day placeholder layout for it.
 */
package net.sytavex.mine.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One course of the timetable. type 0 is a course row, -1 the empty-day placeholder.
 */
public class CourseBean implements MultiItemEntity {
    private String classname;
    private String classroom;
    private String starttime;
    private String endtime;
    private int type;

    public String getClassname() {
        return classname;
    }

    public String getClassroom() {
        return classroom;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }
}

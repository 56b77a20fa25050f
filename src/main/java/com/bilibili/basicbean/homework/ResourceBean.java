/*
 * Plain data holder for a resource entry: ids, title, extension, creation time, a file type code
 * and a selection flag for the list UI.
 */
package com.bilibili.basicbean.homework;

public class ResourceBean implements IMyFile {

    private String resid;//资料id
    private String schid;
    private String title;
    private String extension;
    private String createtime;
    private int fileType;
    /**
     * Mutable selection state held on the bean itself, so it is lost or reset whenever the bean is
     * rebuilt.
     */
    private boolean isChoose;

    public String getResid() {
        return resid;
    }

    public void setResid(String resid) {
        this.resid = resid;
    }

    public String getSchid() {
        return schid;
    }

    public void setSchid(String schid) {
        this.schid = schid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }


    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    /**
     * An unset fileType of 0 is reported as 0xc9 (201). An explicit setFileType(0) also reads back
     * as 201, so 0 can never be returned.
     */
    public int getFileType() {
        if (fileType == 0) {
            return 0xc9;
        }
        return fileType;
    }


    public boolean isChoose() {
        return isChoose;
    }

    public void setChoose(boolean choose) {
        isChoose = choose;
    }
}

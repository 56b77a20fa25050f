/*
 * One class-list row: CloudDiskFragment shows classname and opens the disk by clsid.
 */
package net.sytavex.clouddisk.bean;

/**
 * A class's cloud disk.
 */
public class ClassDisk {
    private int clsid;
    private String classname;

    public int getClsid() {
        return clsid;
    }

    public String getClassname() {
        return classname;
    }
}

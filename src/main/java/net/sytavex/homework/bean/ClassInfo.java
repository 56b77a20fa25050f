package net.sytavex.homework.bean;

/**
 * A class homework can be published to.
 */
public class ClassInfo {
    private String clsid;
    private String classname;
    private boolean checked;

    public String getClsid() {
        return clsid;
    }

    public String getClassname() {
        return classname;
    }

    public boolean checked() {
        return checked;
    }
}

package net.sytavex.clouddisk.bean;

import java.util.List;

/**
 * A node of a class disk's folder tree. choose is the move screen's tick, not sent by the server.
 */
public class DiskFolder {
    private int folderid;
    private String name;
    private List<DiskFolder> children;
    private transient boolean choose;

    public int getFolderid() {
        return folderid;
    }

    public String getName() {
        return name;
    }

    public List<DiskFolder> getChildren() {
        return children;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}

package net.sytavex.clouddisk.bean;

/**
 * One row of a folder: a sub-folder (type "0", folderid is its id) or a file in folder folderid
 * (type "10" micro lesson, "20" resource).
 */
public class DiskFile {
    public static final String TYPE_FOLDER = "0";

    private String type;
    private int folderid;
    private int resid;
    private String title;
    private String extension;
    private String createtime;
    private String url;

    public boolean isFolder() {
        return TYPE_FOLDER.equals(type);
    }

    public String getType() {
        return type;
    }

    public int getFolderid() {
        return folderid;
    }

    public int getResid() {
        return resid;
    }

    public String getTitle() {
        return title;
    }

    public String getExtension() {
        return extension;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getUrl() {
        return url;
    }
}

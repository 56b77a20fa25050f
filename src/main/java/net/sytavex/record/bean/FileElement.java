package net.sytavex.record.bean;

/**
 * A file added to a correction: type 0 audio, 1 video; url and fileid are set once it is uploaded.
 */
public class FileElement {
    private int type;
    private String path;
    private String url;
    private String fileid;

    public FileElement(int type, String path, String url) {
        this.type = type;
        this.path = path;
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileid() {
        return fileid;
    }

    public void setFileid(String fileid) {
        this.fileid = fileid;
    }
}

package net.sytavex.media.bean;

/**
 * The update server's answer: the newest version, its apk url, what is new and the size in bytes.
 */
public class AppUpdate {
    private String version;
    private String url;
    private String desc;
    private String size;

    public String getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }

    public String getDesc() {
        return desc;
    }

    public String getSize() {
        return size;
    }
}

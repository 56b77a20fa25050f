package net.sytavex.mine.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A file of the user's own space; the item type tells lessons (1) from resources (0).
 */
public abstract class MyFile implements MultiItemEntity {
    private int resid;
    private String title;
    private String createtime;
    private String extension;

    public int getResid() {
        return resid;
    }

    public String getTitle() {
        return title;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getExtension() {
        return extension;
    }
}

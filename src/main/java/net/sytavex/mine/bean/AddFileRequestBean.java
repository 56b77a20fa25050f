package net.sytavex.mine.bean;

import java.util.List;

/**
 * Body of ADD_FILE_TO_CLOUD_DISK: the chosen file ids, the target folder and its class.
 */
public class AddFileRequestBean {
    private List<Integer> resid;
    private int folderid;
    private int clsid;

    public List<Integer> getResid() {
        return resid;
    }

    public void setResid(List<Integer> resid) {
        this.resid = resid;
    }

    public void setFolderid(int folderid) {
        this.folderid = folderid;
    }

    public void setClsid(int clsid) {
        this.clsid = clsid;
    }
}

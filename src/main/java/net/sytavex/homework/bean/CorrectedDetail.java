package net.sytavex.homework.bean;

import java.util.List;

/**
 * The marks saved on a corrected picture: the drawing data and the ids of its files.
 */
public class CorrectedDetail {
    private String auditdata;
    private List<Integer> fileid;

    public String getAuditdata() {
        return auditdata;
    }

    public List<Integer> getFileid() {
        return fileid;
    }
}

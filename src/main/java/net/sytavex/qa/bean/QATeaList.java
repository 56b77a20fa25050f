package net.sytavex.qa.bean;

import java.util.List;

/**
 * Unanswered questions; logbtn "1" when the teacher has answered ones to show in the history.
 */
public class QATeaList {
    private String logbtn;
    private List<QATeaListItem> list;

    public String getLogbtn() {
        return logbtn;
    }

    public List<QATeaListItem> getList() {
        return list;
    }
}

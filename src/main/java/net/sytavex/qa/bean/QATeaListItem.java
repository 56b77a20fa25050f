/*
 * One row of a question list as parsed from the server, read through getters only; the history
 * screen uses every field except questionflag.
 */
package net.sytavex.qa.bean;

/**
 * One question row. updatetime is "yyyy-MM-dd HH:mm:ss"; questionflag "1" shows the notice.
 */
public class QATeaListItem {
    private int questionid;
    private String description;
    private String updatetime;
    private String username;
    private String useravatar;
    private String questionflag;
    private String subject;

    public int getQuestionid() {
        return questionid;
    }

    public String getDescription() {
        return description;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public String getUsername() {
        return username;
    }

    public String getUseravatar() {
        return useravatar;
    }

    public String getQuestionflag() {
        return questionflag;
    }

    public String getSubject() {
        return subject;
    }
}

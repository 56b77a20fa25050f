package net.sytavex.mine.bean;

/**
 * One of the teacher's classes, with its question counts once they are fetched.
 */
public class ClassBean {
    private int clsid;
    private String classname;
    private transient QuestionStatistics statistics;

    public int getClsid() {
        return clsid;
    }

    public String getClassname() {
        return classname;
    }

    public QuestionStatistics getStatistics() {
        return statistics;
    }

    public void setStatistics(QuestionStatistics statistics) {
        this.statistics = statistics;
    }
}

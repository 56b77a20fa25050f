/*
 * Carries the total, answered and unanswered question counts of one class and exposes only
 * getters.
 */
package net.sytavex.mine.bean;

/**
 * Question counts of one class.
 */
public class QuestionStatistics {
    private int total;
    private int answered;
    private int unanswered;

    public int getTotal() {
        return total;
    }

    public int getAnswered() {
        return answered;
    }

    public int getUnanswered() {
        return unanswered;
    }
}

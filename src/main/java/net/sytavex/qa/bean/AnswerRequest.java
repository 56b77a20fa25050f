/*
 * Request body for posting an answer: the id of the question being answered plus the answer's
 * content, set through the setters before sending.
 */
package net.sytavex.qa.bean;

/**
 * The body of an answer: {questionid, description}.
 */
public class AnswerRequest {
    private int questionid;
    private AnswerDescription description;

    public void setQuestionid(int questionid) {
        this.questionid = questionid;
    }

    public AnswerDescription getDescription() {
        return description;
    }

    public void setDescription(AnswerDescription description) {
        this.description = description;
    }
}

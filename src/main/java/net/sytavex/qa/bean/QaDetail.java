/*
 * Read-only model of one question's detail page: who asked, when, its subject, the classic flag,
 * the question's own content and the answers posted to it.
 */
package net.sytavex.qa.bean;

import java.util.List;

/**
 * A question with its description and answers.
 */
public class QaDetail {
    private String username;
    private String useravatar;
    private String subject;
    private String updatetime;
    private boolean classic;
    private AnswerDescription description;
    private List<Answer> answers;

    public String getUsername() {
        return username;
    }

    public String getUseravatar() {
        return useravatar;
    }

    public String getSubject() {
        return subject;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public boolean isClassic() {
        return classic;
    }

    public AnswerDescription getDescription() {
        return description;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    /**
     * One answer under the question, with its author, its time and its content in the same
     * AnswerDescription shape the question uses.
     */
    public static class Answer {
        private String username;
        private String updatetime;
        private AnswerDescription description;

        public String getUsername() {
            return username;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public AnswerDescription getDescription() {
            return description;
        }
    }
}

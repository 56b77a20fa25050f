package net.sytavex.member.bean;

/**
 * A member of one of the teacher's classes.
 */
public class Member {
    private String username;
    private String classname;

    public String getUsername() {
        return username;
    }

    public String getClassname() {
        return classname;
    }
}

/*
 * Event payload for the message bus, carrying a list of strings and a creation flag. Both are
 * fixed in the constructor, and the class has no setters.
 */
package net.sytavex.homework.bean;

import java.util.List;

import org.github.jimu.msg.bean.EventBean;

public class EvenRescource implements EventBean {
    private List<String> msg;
    private String createFlag;

    public List<String> getMsg() {
        return msg;
    }

    public String getCreateFlag() {
        return createFlag;
    }

    public EvenRescource(List<String> msg,String createFlag){
        this.msg = msg;
        this.createFlag = createFlag;
    }
}

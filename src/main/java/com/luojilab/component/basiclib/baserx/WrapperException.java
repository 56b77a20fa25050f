package com.luojilab.component.basiclib.baserx;

public class WrapperException extends RuntimeException {

    public int code;


    /**
     * This field hides Throwable's message. getMessage returns it rather than the cause's text;
     * it starts as the cause's message.
     */
    public String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public WrapperException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
        this.message = throwable.getMessage();
    }
}

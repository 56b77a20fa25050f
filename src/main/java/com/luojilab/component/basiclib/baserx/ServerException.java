package com.luojilab.component.basiclib.baserx;

/**
 * A reply whose code is not RxSchedulers.SUCCESS. ExceptionEngine reads both fields.
 */
public class ServerException extends RuntimeException {
    public int code;
    public String message;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }
}

package com.luojilab.component.basiclib.baserx;

/**
 * The server's reply envelope. code is RxSchedulers.SUCCESS on success; total is the whole
 * list's size for paged lists.
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T data;
    private int total;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public int getTotal() {
        return total;
    }
}

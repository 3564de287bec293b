package com.dallevex.niko.libpayment.server.bean;

/**
 * The envelope of every JSON answer of the payment and other business servers: a code (200 is
 * success), a message and the data.
 */
public class BaseBean<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "BaseBean{code=" + code + ", message='" + message + "', data=" + data + '}';
    }
}

package com.duowan.ark.data.exception;

/** A request that got no usable answer: no network, an HTTP error or an answer that can't be read. */
public class DataException extends Exception {
    private final int mCode;

    public DataException(String message) {
        this(message, null, -1);
    }

    public DataException(String message, Throwable cause, int code) {
        super(message, cause);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}

package com.dallevex.niko.common.data.response;

/** The JSON envelope of the app's HTTP APIs: a code (200 is success), a message and the data. */
public class CommonResponseBean<T> {
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "CommonResponseBean{code=" + code + ", message=" + message + ", data=" + data + '}';
    }
}

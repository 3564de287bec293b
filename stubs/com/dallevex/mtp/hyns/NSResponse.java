// Stand-in for the transport SDK's call answer (com.dallevex.mtp.hyns.NSResponse).
package com.dallevex.mtp.hyns;

public class NSResponse<T> {
    private final T mData;

    public NSResponse(T data) {
        mData = data;
    }

    public T getData() {
        return mData;
    }
}

// Part of the server stand-in (see StubServer): one TAF call as a handler sees it.
package com.dallevex.stubserver;

import com.duowan.jce.wup.UniPacket;

public class TafCall {
    private final UniPacket mPacket;
    private final Store mStore;
    private final long mCaller;

    TafCall(UniPacket packet, Store store, long caller) {
        mPacket = packet;
        mStore = store;
        mCaller = caller;
    }

    /** The user the app's connection is signed in as (0: none), for a request that names no user. */
    public long caller() {
        return mCaller;
    }

    public String servant() {
        return mPacket.getServantName();
    }

    public String function() {
        return mPacket.getFuncName();
    }

    /** The request struct ("tReq"), decoded in the shape of the given empty struct. */
    public <T> T req(T proto) {
        return mPacket.getByClass("tReq", proto);
    }

    /** Another named parameter of the call. */
    public <T> T get(String name, T proto) {
        return mPacket.getByClass(name, proto);
    }

    public Store store() {
        return mStore;
    }
}

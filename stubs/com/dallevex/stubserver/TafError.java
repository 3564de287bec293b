// Part of the server stand-in (see StubServer): thrown by a TAF handler to answer a non-zero
// return code (the app's TafResponseConverter turns it into a TafException with that code).
package com.dallevex.stubserver;

public class TafError extends Exception {
    public final int code;

    public TafError(int code, String message) {
        super(message);
        this.code = code;
    }
}

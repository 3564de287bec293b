// Stand-in for the transport SDK's TAF error (com.dallevex.mtp.hyns.wup.WupError): a call whose
// answer carried a non-zero return code.
package com.dallevex.mtp.hyns.wup;

public class WupError extends Exception {
    public final int mCode;

    public WupError(int code, String message) {
        super(message + " returned " + code);
        mCode = code;
    }
}

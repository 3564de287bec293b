// Stand-in for the transport SDK's call description (com.dallevex.mtp.data.transporter.param):
// the call's key ("servant/function") and its body.
package com.dallevex.mtp.data.transporter.param;

public class HttpParams {
    private final String mCgi;
    private final byte[] mBody;

    public HttpParams(String cgi, byte[] body) {
        mCgi = cgi;
        mBody = body;
    }

    public String getCgi() {
        return mCgi;
    }

    public byte[] getBody() {
        return mBody;
    }
}

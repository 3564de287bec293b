// Stand-in for the transport SDK's transporter (com.dallevex.mtp.hyns.NSTransporter): sends one
// encoded call and returns the encoded answer.
package com.dallevex.mtp.hyns;

import com.dallevex.mtp.data.transporter.param.HttpParams;

import java.io.IOException;

public abstract class NSTransporter {
    public abstract byte[] send(HttpParams params) throws IOException;
}

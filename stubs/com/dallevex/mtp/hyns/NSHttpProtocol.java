// Stand-in for the transport SDK's protocol descriptor (com.dallevex.mtp.hyns.NSHttpProtocol):
// names the protocol a transporter is asked for.
package com.dallevex.mtp.hyns;

public class NSHttpProtocol {
    public static final NSHttpProtocol WUP = new NSHttpProtocol("wup");

    public final String name;

    public NSHttpProtocol(String name) {
        this.name = name;
    }
}

// Part of the stand-in for the signal SDK (com.hysignal): where its transport sends a request.
// When the setting niko.server (a system property, e.g. http://127.0.0.1:43210) names a server,
// every request goes to that server instead, same path and query, with the host it was meant for
// in the header X-Niko-Host, and the user the connection is signed in as in X-Niko-Uid.
package com.hysignal;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class ServerRoute {
    public static final String PROPERTY_SERVER = "niko.server";
    public static final String HEADER_HOST = "X-Niko-Host";
    public static final String HEADER_UID = "X-Niko-Uid";

    public static Request route(Request request) {
        String server = System.getProperty(PROPERTY_SERVER);
        if (server == null || server.isEmpty()) {
            return request;
        }
        HttpUrl target = HttpUrl.parse(server);
        if (target == null || request.url().host().equals(target.host()) && request.url().port() == target.port()) {
            return request;
        }
        HttpUrl url = request.url().newBuilder()
                .scheme(target.scheme()).host(target.host()).port(target.port()).build();
        return request.newBuilder().url(url).header(HEADER_HOST, request.url().host())
                .header(HEADER_UID, String.valueOf(huya.com.libcommon.udb.UserMgr.getInstance().getUserUdbId())).build();
    }
}

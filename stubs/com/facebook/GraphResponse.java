// Stand-in for the Facebook SDK's GraphResponse (com.facebook.android:facebook-android-sdk).
package com.facebook;

import java.net.HttpURLConnection;

public class GraphResponse {
    private final HttpURLConnection connection;
    private final FacebookRequestError error;

    public GraphResponse(HttpURLConnection connection, FacebookRequestError error) {
        this.connection = connection;
        this.error = error;
    }

    public HttpURLConnection getConnection() {
        return connection;
    }

    public FacebookRequestError getError() {
        return error;
    }
}

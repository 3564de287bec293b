// Part of the server stand-in (see StubServer): one plain HTTP request as a handler sees it.
package com.dallevex.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpCall {
    private final HttpExchange mExchange;
    private final byte[] mBody;
    private final Store mStore;
    private final Map<String, String> mParams = new LinkedHashMap<>();
    private int mStatus = 200;
    private byte[] mBytes;

    HttpCall(HttpExchange exchange, byte[] body, Store store) {
        mExchange = exchange;
        mBody = body;
        mStore = store;
        parse(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(body());
        }
    }

    private void parse(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                mParams.put(k, v);
            } catch (UnsupportedEncodingException ignored) {
            }
        }
    }

    public String method() {
        return mExchange.getRequestMethod();
    }

    public String path() {
        return mExchange.getRequestURI().getPath();
    }

    /** The host the app meant to reach (the signal transport's X-Niko-Host header), or ours. */
    public String host() {
        String h = mExchange.getRequestHeaders().getFirst("X-Niko-Host");
        return h != null ? h : mExchange.getRequestHeaders().getFirst("Host");
    }

    public String header(String name) {
        return mExchange.getRequestHeaders().getFirst(name);
    }

    /** A query or form parameter, or null. */
    public String param(String name) {
        return mParams.get(name);
    }

    public Map<String, String> params() {
        return mParams;
    }

    public String body() {
        return new String(mBody, StandardCharsets.UTF_8);
    }

    public byte[] bodyBytes() {
        return mBody;
    }

    public Store store() {
        return mStore;
    }

    /** Sets the HTTP status of the answer (200 unless set). */
    public void status(int status) {
        mStatus = status;
    }

    int status() {
        return mStatus;
    }

    /** Answers with these bytes (a file) instead of the text that the handler returns. */
    public void answer(byte[] bytes) {
        mBytes = bytes;
    }

    byte[] bytes() {
        return mBytes;
    }
}

package com.duowan.biz.wup;

import com.duowan.ark.http.v2.HttpFunction;

import java.nio.charset.StandardCharsets;

/** A request whose answer is taken as text. */
public abstract class KiwiStringFunction extends HttpFunction<String> {
    @Override
    protected String parseResponse(byte[] body) {
        return new String(body, StandardCharsets.UTF_8);
    }
}

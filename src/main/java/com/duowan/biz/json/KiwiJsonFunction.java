/*
 * Builds a request from a string map and turns its UTF-8 JSON answer into T with Gson. getUrl
 * joins the server URL and the function path. getGetUrl adds each parameter to that URL's query,
 * while getBody puts them in a form body and skips null values. The target type is read by
 * reflection from the subclass's generic superclass.
 */
package com.duowan.biz.json;

import com.duowan.ark.http.v2.HttpFunction;
import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;

/** A request whose parameters go as a form (or a GET query) and whose JSON answer becomes a T. */
public abstract class KiwiJsonFunction<T> extends HttpFunction<T> {
    private static final Gson GSON = new Gson();
    private final Map<String, String> mParams;

    public KiwiJsonFunction(Map<String, String> params) {
        mParams = params;
    }

    public Map<String, String> getParams() {
        return mParams;
    }

    protected abstract String getServerUrl();

    protected abstract String getFuncPath();

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded;";
    }

    @Override
    public String getUrl() {
        String path = getFuncPath();
        // A null path gives just the server URL; no slash is inserted, so the two parts must
        // already fit together.
        return getServerUrl() + (path == null ? "" : path);
    }

    @Override
    protected String getGetUrl() {
        // HttpUrl.get throws IllegalArgumentException when the joined string is not a valid http
        // or https URL.
        HttpUrl url = HttpUrl.get(getUrl());
        HttpUrl.Builder b = url.newBuilder();
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            b.addQueryParameter(e.getKey(), e.getValue());
        }
        return b.build().toString();
    }

    @Override
    protected RequestBody getBody() {
        FormBody.Builder b = new FormBody.Builder();
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            if (e.getValue() != null) {
                b.add(e.getKey(), e.getValue());
            }
        }
        return b.build();
    }

    @Override
    protected T parseResponse(byte[] body) {
        return GSON.fromJson(new String(body, StandardCharsets.UTF_8), responseType());
    }

    /** The T that a subclass names in its extends clause. */
    private Type responseType() {
        Class<?> c = getClass();
        // Climbs until the class whose direct parent is KiwiJsonFunction. For B extends A and A
        // extends KiwiJsonFunction<Foo>, it stops at A and reads Foo.
        while (c != null && c.getSuperclass() != KiwiJsonFunction.class) {
            c = c.getSuperclass();
        }
        Type t = c == null ? null : c.getGenericSuperclass();
        if (t instanceof ParameterizedType) {
            return ((ParameterizedType) t).getActualTypeArguments()[0];
        }
        // When that superclass is used raw, Gson gets Object and yields plain maps and lists
        // rather than T.
        return Object.class;
    }
}

// Part of the server stand-in (see StubServer): the handlers, by TAF servant and function or by
// HTTP path, and the listeners of the push channel's groups that users join and leave.
package com.dallevex.stubserver;

import com.duowan.taf.jce.JceStruct;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Registry {
    /** Answers one TAF call with its response struct, or throws TafError for a non-zero code. */
    public interface TafHandler {
        JceStruct handle(TafCall call) throws Exception;
    }

    /** Answers one plain HTTP request with its body (JSON or text). */
    public interface HttpHandler {
        String handle(HttpCall call) throws Exception;
    }

    /** Hears a user (uid 0: a guest) join or leave a push group, such as "room:1003". */
    public interface GroupHandler {
        void handle(Store store, String group, long uid);
    }

    private final Map<String, TafHandler> mTaf = new ConcurrentHashMap<>();
    private final Map<String, HttpHandler> mHttp = new ConcurrentHashMap<>();
    private final Map<String, GroupHandler> mJoined = new ConcurrentHashMap<>();
    private final Map<String, GroupHandler> mLeft = new ConcurrentHashMap<>();

    /** The handler of servant.function; "*" as servant matches a function of any servant. */
    public void taf(String servant, String function, TafHandler handler) {
        mTaf.put(servant + "." + function, handler);
    }

    /**
     * The handler of a path such as "/oversea/nimo/api/v1/token/get" (any method). A path that ends
     * with '/' also answers every path under it that has no handler of its own (the longest wins).
     */
    public void http(String path, HttpHandler handler) {
        mHttp.put(path, handler);
    }

    /** The listeners of the groups whose names start with the prefix: a user joined, a user left. */
    public void group(String prefix, GroupHandler joined, GroupHandler left) {
        mJoined.put(prefix, joined);
        mLeft.put(prefix, left);
    }

    void groupChanged(Store store, String group, long uid, boolean joined) {
        for (Map.Entry<String, GroupHandler> e : (joined ? mJoined : mLeft).entrySet()) {
            if (group.startsWith(e.getKey())) {
                e.getValue().handle(store, group, uid);
            }
        }
    }

    TafHandler taf(String servant, String function) {
        TafHandler h = mTaf.get(servant + "." + function);
        return h != null ? h : mTaf.get("*." + function);
    }

    HttpHandler http(String path) {
        HttpHandler h = mHttp.get(path);
        for (int i = path.lastIndexOf('/'); h == null && i >= 0; i = path.lastIndexOf('/', i - 1)) {
            h = mHttp.get(path.substring(0, i + 1));
        }
        return h;
    }

    /** Calls the part's static register(Registry), if the part has a handler class. */
    void registerPart(String className) {
        Class<?> c;
        try {
            c = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return;
        }
        try {
            Method m = c.getMethod("register", Registry.class);
            m.invoke(null, this);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot register " + className, e);
        }
    }
}

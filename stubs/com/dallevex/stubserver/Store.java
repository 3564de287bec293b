// Part of the server stand-in (see StubServer): the data that all handlers share for the life of
// the server, so that what one request stores another returns. Keys are free text; prefix them with
// your part ("home.rooms", "accounts.user.42", ...).
package com.dallevex.stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

public class Store {
    private final Map<String, Object> mValues = new ConcurrentHashMap<>();
    private final AtomicLong mIds = new AtomicLong(1000);

    public void put(String key, Object value) {
        mValues.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) mValues.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T def) {
        Object v = mValues.get(key);
        return v == null ? def : (T) v;
    }

    /** The value under the key, made and stored by the supplier the first time. */
    @SuppressWarnings("unchecked")
    public <T> T getOrCreate(String key, Supplier<T> supplier) {
        return (T) mValues.computeIfAbsent(key, k -> supplier.get());
    }

    public void remove(String key) {
        mValues.remove(key);
    }

    /** The list under the key (made empty the first time); synchronize on it to change it. */
    public <T> List<T> list(String key) {
        return getOrCreate(key, ArrayList::new);
    }

    /** A new id, unique for the life of the server. */
    public long nextId() {
        return mIds.incrementAndGet();
    }
}

/*
 * Collects one event's fields as strings in insertion order; the int and long overloads convert
 * with String.valueOf, and all puts go through the string put.
 */
package com.dallevex.statistics.core;

import java.util.LinkedHashMap;
import java.util.Map;

/** The key/value fields of one statistics event. */
public class StatisticsContent {
    private final Map<String, String> mFields = new LinkedHashMap<>();

    public void put(String key, String value) {
        // A null key or value is dropped without error; a repeated key replaces the old value but
        // keeps its first position.
        if (key != null && value != null) {
            mFields.put(key, value);
        }
    }

    public void put(String key, int value) {
        put(key, String.valueOf(value));
    }

    public void put(String key, long value) {
        put(key, String.valueOf(value));
    }

    public void putAll(Map<String, String> fields) {
        for (Map.Entry<String, String> e : fields.entrySet()) {
            put(e.getKey(), e.getValue());
        }
    }

    public String get(String key) {
        return mFields.get(key);
    }

    /**
     * Returns the live map, so changes the caller makes show up in this content.
     */
    public Map<String, String> getFields() {
        return mFields;
    }

    @Override
    public String toString() {
        return mFields.toString();
    }
}

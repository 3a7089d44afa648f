package com.google.firebase.database;

import java.util.Map;

/**
 * Stand-in (see FirebaseDatabase): the value at one key, as it was when read.
 */
public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /**
     * at is this stub's own helper; the public DataSnapshot offers no such method.
     */
    static Object at(Object node, String path) {
        for (String key : path.split("/")) {
            if (!key.isEmpty()) {
                node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
            }
        }
        return node;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), at(value, path));
    }

    public Object getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }
}

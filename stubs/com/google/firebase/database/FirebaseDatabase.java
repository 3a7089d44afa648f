package com.google.firebase.database;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Firebase Realtime Database client, which no registry here serves: one
 * in-memory tree per process, with no server behind it. Nodes are TreeMaps, so children are in key
 * order; a write replaces the maps along its path, so a snapshot taken before it stays as it was.
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private Object root;
    /** Each attached listener's check, run after every write. */
    final Map<Object, Runnable> listeners = new LinkedHashMap<>();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    Object read(String path) {
        return DataSnapshot.at(root, path);
    }

    void write(String path, Object value) {
        root = put(root, path.isEmpty() ? new String[0] : path.split("/"), 0, tree(value));
        // Listeners run inside the write, unlike Firebase, which raises events later on the main
        // thread.
        for (Runnable listener : new ArrayList<>(listeners.values())) {
            listener.run();
        }
    }

    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) {
            return value;
        }
        TreeMap<String, Object> copy = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<>();
        Object child = put(copy.get(keys[i]), keys, i + 1, value);
        if (child == null) {
            copy.remove(keys[i]);
        } else {
            copy.put(keys[i], child);
        }
        return copy.isEmpty() ? null : copy;
    }

    /** Maps become TreeMaps, and null or empty children are dropped, as the server stores them. */
    private static Object tree(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> node = new TreeMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
            Object child = tree(entry.getValue());
            if (child != null) {
                node.put(entry.getKey().toString(), child);
            }
        }
        return node.isEmpty() ? null : node;
    }
}

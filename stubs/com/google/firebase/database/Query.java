package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * Stand-in (see FirebaseDatabase): a path, read in key order and optionally limited to its first
 * children. Events are delivered at once, on the calling thread.
 */
public class Query {
    final FirebaseDatabase database;
    final String path;
    private final int limit;

    Query(FirebaseDatabase database, String path, int limit) {
        this.database = database;
        this.path = path;
        this.limit = limit;
    }

    /** Children are always in key order here. */
    public Query orderByKey() {
        return this;
    }

    /**
     * No check here; Firebase rejects a limit below 1.
     */
    public Query limitToFirst(int limit) {
        return new Query(database, path, limit);
    }

    /** Fires onChildAdded for each child now, then the changes each later write makes. */
    public ChildEventListener addChildEventListener(final ChildEventListener listener) {
        Runnable check = new Runnable() {
            Map<String, Object> shown = Collections.emptyMap();

            @Override
            public void run() {
                Map<String, Object> now = children();
                for (Map.Entry<String, Object> old : shown.entrySet()) {
                    if (!now.containsKey(old.getKey())) {
                        listener.onChildRemoved(new DataSnapshot(old.getKey(), old.getValue()));
                    }
                }
                String previous = null;
                for (Map.Entry<String, Object> child : now.entrySet()) {
                    DataSnapshot snapshot = new DataSnapshot(child.getKey(), child.getValue());
                    if (!shown.containsKey(child.getKey())) {
                        listener.onChildAdded(snapshot, previous);
                    } else if (!shown.get(child.getKey()).equals(child.getValue())) {
                        listener.onChildChanged(snapshot, previous);
                    }
                    previous = child.getKey();
                }
                shown = now;
            }
        };
        check.run();
        database.listeners.put(listener, check);
        return listener;
    }

    /** Fires now, then after each write that changes what this query holds. */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        Runnable check = new Runnable() {
            Object shown = this; // equal to no value, so the first check fires

            @Override
            public void run() {
                Object now = value();
                if (!Objects.equals(shown, now)) {
                    shown = now;
                    listener.onDataChange(snapshot(now));
                }
            }
        };
        check.run();
        database.listeners.put(listener, check);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        // Called before returning, unlike Firebase, which calls back later.
        listener.onDataChange(snapshot(value()));
    }

    /** Tells listener of no more changes; one that is not attached is ignored. */
    public void removeEventListener(ChildEventListener listener) {
        database.listeners.remove(listener);
    }

    public void removeEventListener(ValueEventListener listener) {
        database.listeners.remove(listener);
    }

    private DataSnapshot snapshot(Object value) {
        return new DataSnapshot(path.substring(path.lastIndexOf('/') + 1), value);
    }

    private Object value() {
        Object value = database.read(path);
        if (limit < 0 || !(value instanceof Map)) {
            return value;
        }
        TreeMap<String, Object> first = new TreeMap<>();
        for (Map.Entry<String, Object> child : ((Map<String, Object>) value).entrySet()) {
            if (first.size() == limit) {
                break;
            }
            first.put(child.getKey(), child.getValue());
        }
        return first.isEmpty() ? null : first;
    }

    private Map<String, Object> children() {
        Object value = value();
        return value instanceof Map ? (Map<String, Object>) value : Collections.<String, Object>emptyMap();
    }
}

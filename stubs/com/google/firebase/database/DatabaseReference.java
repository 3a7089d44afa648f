package com.google.firebase.database;

/**
 * Stand-in (see FirebaseDatabase): a place in the tree that can be written.
 */
public class DatabaseReference extends Query {
    private static int pushed;

    DatabaseReference(FirebaseDatabase database, String path) {
        super(database, path, -1);
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(database, this.path.isEmpty() ? path : this.path + "/" + path);
    }

    /** A new child whose key sorts after every key pushed before it. */
    public DatabaseReference push() {
        // Counter keys, unlike Firebase's timestamp-based push IDs.
        return child(String.format("-%012d", ++pushed));
    }

    /** Writes value here; null deletes. */
    public void setValue(Object value) {
        database.write(path, value);
    }
}

package com.google.firebase.database;

/**
 * Stand-in (see FirebaseDatabase): the in-memory tree has no server to refuse a read, so none is
 * ever made.
 */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

package com.google.firebase.database;

/**
 * Stand-in (see FirebaseDatabase): told of the whole value of a query.
 */
public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}

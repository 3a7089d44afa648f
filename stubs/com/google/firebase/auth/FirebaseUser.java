package com.google.firebase.auth;

/**
 * Stand-in (see FirebaseAuth): a signed-in user, known by uid.
 */
public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}

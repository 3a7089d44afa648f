package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication, a sign-in service that is not rebuilt here: it holds
 * whichever user signInWithUid signed in (for tests and tries), or none.
 */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Null while signed out. */
    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /** The stand-in's own call, in place of a real sign-in. */
    public void signInWithUid(String uid) {
        // Immediate here; Firebase signs in asynchronously.
        currentUser = new FirebaseUser(uid);
    }
}

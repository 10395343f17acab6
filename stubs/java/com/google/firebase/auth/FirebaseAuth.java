// Stand-in for com.google.firebase:firebase-auth (not served): FirebaseAuth, only its instance is asked for.
package com.google.firebase.auth;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        // Returns one fixed instance; the real getInstance needs an initialised default
        // FirebaseApp and throws otherwise.
        return INSTANCE;
    }
}

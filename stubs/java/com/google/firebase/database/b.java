// Stand-in for Firebase's DatabaseError (obfuscated "b"), written for this app;
// it is not the real library.
package com.google.firebase.database;

public class b {
    private final String message;

    public b(String message) {
        this.message = message;
    }

    /** The error as an exception. */
    public Exception b() {
        return new Exception(message);
    }
}

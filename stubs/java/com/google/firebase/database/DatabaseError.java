// Stand-in for Firebase's DatabaseError, written for this app;
// it is not the real library.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    /** The error as an exception. */
    public Exception toException() {
        // Gives a plain Exception, whereas Firebase's toException returns a DatabaseException.
        return new Exception(message);
    }
}

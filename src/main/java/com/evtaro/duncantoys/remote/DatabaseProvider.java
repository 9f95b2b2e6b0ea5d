/*
 * Hands out one shared FirebaseDatabase, created on the first call with offline persistence
 * enabled, to the repositories in this package.
 */
package com.evtaro.duncantoys.remote;

import com.google.firebase.database.FirebaseDatabase;

public class DatabaseProvider {

    private static FirebaseDatabase database;

    public static FirebaseDatabase getDatabase() {
        if (database == null) {
            database = FirebaseDatabase.getInstance();
            database.setPersistenceEnabled(true);
        }
        return database;
    }
}

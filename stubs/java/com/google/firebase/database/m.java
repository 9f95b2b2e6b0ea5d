// Stand-in for Firebase's ValueEventListener (obfuscated "m"), written for this app;
// it is not the real library.
package com.google.firebase.database;

public interface m {
    void a(a snapshot);

    void a(b error);
}

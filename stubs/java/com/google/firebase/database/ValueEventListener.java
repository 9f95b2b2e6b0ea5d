// Stand-in for Firebase's ValueEventListener, written for this app;
// it is not the real library.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}

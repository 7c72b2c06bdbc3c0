// Stand-in for the Firebase Realtime Database SDK (the game's server), in-memory, for running the
// app under Robolectric: receives a location's data, at once and after each change.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}

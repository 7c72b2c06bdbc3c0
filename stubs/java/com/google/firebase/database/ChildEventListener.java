// Stand-in for the Firebase Realtime Database SDK (the game's server), in-memory, for running the
// app under Robolectric: receives the children of a location or query as they come, change, move
// (their ordering value changed) and go.
package com.google.firebase.database;

public interface ChildEventListener {
    void onChildAdded(DataSnapshot snapshot, String previousChildName);

    void onChildChanged(DataSnapshot snapshot, String previousChildName);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildName);

    void onCancelled(DatabaseError error);
}

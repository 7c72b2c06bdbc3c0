// Test support for the Firebase Realtime Database stand-in (the game's server, in-memory, in
// stubs/): Robolectric keeps static state between tests, so each test starts from reset().
package com.google.firebase.database;

public class DatabaseTestSupport {

    /**
     * Drops the process's database: the next getInstance() starts a fresh tree from
     * server-data.json, and no listener or completion of the old one runs again.
     */
    public static void reset() {
        if (FirebaseDatabase.instance != null) {
            FirebaseDatabase.instance.closed = true;
        }
        FirebaseDatabase.instance = null;
    }
}

// Test support for the Firebase Realtime Database stand-in (the game's server, in-memory, in
// stubs/): Robolectric keeps static state between tests, so each test starts from reset().
package com.google.firebase.database;

import java.util.Arrays;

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

    /** How many listeners are attached at a path now, queries on it included. */
    public static int listeners(String path) {
        int count = 0;
        // After reset() this creates a fresh database, which then has no listeners.
        for (FirebaseDatabase.Registration reg : FirebaseDatabase.getInstance().registrations) {
            // Segments must match exactly: "games/g1" gives [games, g1], while a leading "/" adds
            // an empty first segment.
            if (reg.query.path.equals(Arrays.asList(path.split("/")))) {
                count++;
            }
        }
        return count;
    }
}

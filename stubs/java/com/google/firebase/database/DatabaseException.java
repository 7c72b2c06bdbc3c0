// Stand-in for the Firebase Realtime Database SDK (the game's server), in-memory, for running the
// app under Robolectric: thrown for values it cannot convert, and made from a DatabaseError.
package com.google.firebase.database;

public class DatabaseException extends RuntimeException {

    public DatabaseException(String message) {
        super(message);
    }

    public DatabaseException(String message, Throwable cause) {
        super(message, cause);
    }
}

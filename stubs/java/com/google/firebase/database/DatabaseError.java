// Stand-in for the Firebase Realtime Database SDK (the game's server), in-memory, for running the
// app under Robolectric: the error type of the listener callbacks. The stand-in never fails.
package com.google.firebase.database;

public class DatabaseError {
    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DatabaseException toException() {
        return new DatabaseException("Firebase Database error: " + message);
    }
}

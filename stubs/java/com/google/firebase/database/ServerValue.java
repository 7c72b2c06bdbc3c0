// Stand-in for the Firebase Realtime Database SDK (the game's server), in-memory, for running the
// app under Robolectric: a placeholder the stand-in replaces with the time of the write.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    /** Becomes the write's time in ms (a Long) wherever it appears in a written value. */
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}

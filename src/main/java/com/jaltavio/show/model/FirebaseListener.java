package com.jaltavio.show.model;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

/**
 * A value listener and the reference it was added to, kept so that it can be removed again.
 */
public class FirebaseListener {
    /**
     * Kept as a pair because removeEventListener must be called on the same reference the listener
     * was added to. There are no setters, so the pair never changes.
     */
    private DatabaseReference mDatabaseReference;
    private ValueEventListener mValueEventListener;

    public FirebaseListener(DatabaseReference mDatabaseReference, ValueEventListener mValueEventListener) {
        this.mDatabaseReference = mDatabaseReference;
        this.mValueEventListener = mValueEventListener;
    }

    public DatabaseReference getmDatabaseReference() {
        return mDatabaseReference;
    }

    public ValueEventListener getmValueEventListener() {
        return mValueEventListener;
    }
}

package com.google.firebase.database;

/**
 * Stand-in for Google's Firebase Realtime Database, which no registry here serves: told of the
 * value at a place of the in-process tree.
 */
public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}

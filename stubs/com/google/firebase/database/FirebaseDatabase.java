package com.google.firebase.database;

/**
 * Stand-in for Google's Firebase Realtime Database, which no registry here serves: the server is
 * replaced by one tree kept in this process (see DatabaseReference).
 */
public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /**
     * Path goes unchecked here, unlike Firebase, which throws on invalid characters.
     */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}

package com.google.firebase.database;

/**
 * Stand-in for Google's Firebase Realtime Database, which no registry here serves: the
 * in-process tree never fails, so none is ever made.
 */
public class DatabaseError {

    /**
     * A fixed text, whereas the real one carries the error's own message.
     */
    public RuntimeException toException() {
        return new RuntimeException("database error");
    }
}

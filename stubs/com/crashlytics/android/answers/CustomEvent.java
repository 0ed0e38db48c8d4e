package com.crashlytics.android.answers;

/**
 * Stand-in for Fabric's Answers kit, which no registry here serves: an event that keeps nothing.
 */
public class CustomEvent {

    public CustomEvent(String name) {
    }

    /**
     * Keeps no attribute, unlike the real event, which stores it.
     */
    public CustomEvent putCustomAttribute(String key, String value) {
        return this;
    }
}

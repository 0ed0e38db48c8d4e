package com.crashlytics.android.answers;

/**
 * Stand-in for Fabric's Answers kit, which no registry here serves: sends no event.
 */
public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    /**
     * Drops the event, which the real kit would record.
     */
    public void logCustom(CustomEvent event) {
    }
}

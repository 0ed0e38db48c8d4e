package com.crashlytics.android;

/**
 * Stand-in for Fabric's Crashlytics kit, which no registry here serves: reports no crash.
 */
public class Crashlytics {
}

package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for Google's Mobile Ads SDK, which no registry here serves: sets nothing up.
 */
public class MobileAds {

    /**
     * Ignores both arguments; the SDK starts up here.
     */
    public static void initialize(Context context, String appId) {
    }
}

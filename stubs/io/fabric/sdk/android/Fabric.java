package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric, which no registry here serves: starts no kit.
 */
public class Fabric {

    /**
     * Empty here, unlike Fabric, which starts the given kits.
     */
    public static void with(Context context, Object... kits) {
    }
}

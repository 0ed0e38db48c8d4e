/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.galdevia.fightingce;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.galdevia.fightingce.permission.C2D_MESSAGE";
    }
}

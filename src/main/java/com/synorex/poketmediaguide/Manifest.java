/*
 * Declares the package-scoped permission name used for cloud-to-device push messages.
 */
package com.synorex.poketmediaguide;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.synorex.poketmediaguide.permission.C2D_MESSAGE";
    }
}

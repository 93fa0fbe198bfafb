/*
 * Holds the fully qualified name of one app-specific permission as a constant.
 */
package com.tallalia.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.tallalia.app.permission.C2D_MESSAGE";
    }
}

/*
 * Exposes the package's C2D_MESSAGE permission name as a compile-time constant.
 */
package com.quaribex.hxbb;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.quaribex.hxbb.permission.C2D_MESSAGE";
    }
}

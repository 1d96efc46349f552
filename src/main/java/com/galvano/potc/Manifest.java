/*
 * Exposes the package's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.galvano.potc;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.galvano.potc.permission.C2D_MESSAGE";
    }

}

/*
 * Declares the string name of the app's custom C2D_MESSAGE permission as a constant.
 */
package com.welvilor.interactive;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.welvilor.interactive.kotak.konclave.permission.C2D_MESSAGE";
    }
}

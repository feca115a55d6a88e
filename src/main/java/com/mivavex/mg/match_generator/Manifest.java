/*
 * Holds one permission-name string constant, nested in a class named permission.
 */
package com.mivavex.mg.match_generator;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE =
            "com.mivavex.mg.match_generator.permission.C2D_MESSAGE";
    }
}

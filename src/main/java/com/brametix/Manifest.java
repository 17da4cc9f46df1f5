/*
 * Holds the JPUSH_MESSAGE permission name as a constant in a nested permission class.
 */
package com.brametix;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.brametix.permission.JPUSH_MESSAGE";
    }
}

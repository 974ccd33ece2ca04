/*
 * Declares the app's custom permission name as a constant string.
 */
package com.zenlanor.df;

public final class Manifest {
    public static final class permission {
        public static final String DEVICE_STATE="com.ut.permission.DEVICE_STATE";
    }
}

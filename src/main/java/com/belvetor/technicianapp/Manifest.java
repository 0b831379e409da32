/*
 * Exposes this app's JPUSH_MESSAGE permission name as a string constant.
 */
package com.belvetor.technicianapp;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.belvetor.technicianapp.permission.JPUSH_MESSAGE";
    }
}

/*
 * Exposes one custom permission name string as a compile-time constant, nested under a permission
 * class.
 */
package com.dorvelin.chgstation;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.dorvelin.chgstation.permission.JPUSH_MESSAGE";
    }
}

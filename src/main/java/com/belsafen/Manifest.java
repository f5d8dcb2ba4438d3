/*
 * Holds the custom permission name for push messages as a compile-time constant.
 */
package com.belsafen;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.belsafen.permission.JPUSH_MESSAGE";
    }
}

/*
 * Holds one custom permission name, prefixed with the app id, as a string.
 */
package com.dallavan.community.pub;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.dallavan.community.pub.binjiang.permission.JPUSH_MESSAGE";
    }
}

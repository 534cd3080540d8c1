/*
 * Holds one custom permission name as a string constant for code that needs to refer to it.
 */
package com.teldavio.jyhk88;

public final class Manifest {
    public static final class permission {
        public static final String MIPUSH_RECEIVE = "com.teldavio.jyhk88.permission.MIPUSH_RECEIVE";
    }
}

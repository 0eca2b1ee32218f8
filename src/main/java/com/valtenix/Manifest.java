/*
 * Declares two custom permission name strings as constants under a nested permission class.
 */
package com.valtenix;

public final class Manifest {
    public static final class permission {
        public static final String MESSAGE = "com.roof.social.push.permission.MESSAGE";
        public static final String MIPUSH_RECEIVE = "com.roof.social.permission.MIPUSH_RECEIVE";
    }
}

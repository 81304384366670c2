/*
 * Holds the custom permission name as a compile-time string constant.
 */
package com.project;

public final class Manifest {

    public static final class permission {
        public static final String RECEIVE_MSG = "com.sampleco.chatapp" + ".permission.RECEIVE_MSG";
    }


}

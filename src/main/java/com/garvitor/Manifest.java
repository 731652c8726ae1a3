package com.garvitor;

/**
 * Permission name constants declared under the com.garvitor package.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission required to receive GCM messages
         */
        public static final String C2D_MESSAGE="com.garvitor.permission.C2D_MESSAGE";
    }
}

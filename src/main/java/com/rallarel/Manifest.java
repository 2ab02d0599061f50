package com.rallarel;

public final class Manifest {
    public static final class permission {
        /**
         * Custom permission name declared for this package's JPush messages.
         */
        public static final java.lang.String JPUSH_MESSAGE="com.rallarel.permission.JPUSH_MESSAGE";
    }
}

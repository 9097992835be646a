package com.syvadex.caredrive.manager.client;

public final class Manifest {
    /**
     * Permission to required jpush
     */
    public static final class permission {

        /**
         * Full permission name, prefixed with the application package.
         */
        public static final String JPUSH_MESSAGE = "com.syvadex.caredrive.manager.client.permission.JPUSH_MESSAGE";
    }

}

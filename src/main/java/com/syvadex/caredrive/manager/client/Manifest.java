package com.syvadex.caredrive.manager.client;

public final class Manifest {
    /**
     * Permissions this app defines: the JPush message permission and its own broadcasts
     */
    public static final class permission {

        /**
         * Full permission name, prefixed with the application package.
         */
        public static final String JPUSH_MESSAGE = "com.syvadex.caredrive.manager.client.permission.JPUSH_MESSAGE";

        /**
         * Held by this app alone; its receivers take broadcasts only from holders.
         */
        public static final String BROADCAST = "com.syvadex.caredrive.manager.client.permission.BROADCAST";
    }

}

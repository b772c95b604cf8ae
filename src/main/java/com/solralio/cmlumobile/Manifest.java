/*
 * Holds the app's custom permission name as a string constant.
 */
package com.solralio.cmlumobile;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="com.solralio.cmlumobile.permission.MAPS_RECEIVE";
    }
}

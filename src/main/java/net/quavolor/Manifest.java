/*
 * Holds the MAPS_RECEIVE permission name as a string constant.
 */
package net.quavolor;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE = "net.example.permission.MAPS_RECEIVE";
    }
}

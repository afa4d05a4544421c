/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package jp.co.evvatec.manbow;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="jp.co.evvatec.manbow.permission.C2D_MESSAGE";
    }
}

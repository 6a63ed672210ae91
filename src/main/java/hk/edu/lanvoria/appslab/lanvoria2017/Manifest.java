/*
 * Holds the custom C2D_MESSAGE permission name as a string constant.
 */
package hk.edu.lanvoria.appslab.lanvoria2017;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="hk.edu.lanvoria.appslab.gcm2017.permission.C2D_MESSAGE";
        }
}

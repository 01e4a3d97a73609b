/*
 * Constants naming two custom permissions in the app's package namespace.
 */
package co.lorvitix;

public final class Manifest {
    public static final class permission {
        public static final String MAPS_RECEIVE="co.lorvitix.permission.MAPS_RECEIVE";
        public static final String C2D_MESSAGE="co.lorvitix.permission.C2D_MESSAGE";
    }
}

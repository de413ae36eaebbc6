/*
 * Holds the app's custom permission names as string constants, so code can refer to them without
 * repeating the full names.
 */
package hk.com.zalnodex.magazine.nextmediaplus;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "hk.com.zalnodex.magazine.nextmediaplus.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE = "hk.com.zalnodex.magazine.nextmediaplus.permission.RECEIVE_ADM_MESSAGE";
        public static final String UA_DATA = "hk.com.zalnodex.magazine.nextmediaplus.permission.UA_DATA";
    }
}

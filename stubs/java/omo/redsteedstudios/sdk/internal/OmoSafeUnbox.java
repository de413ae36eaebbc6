// Stands in for the OMO sign-in SDK's OmoSafeUnbox: null-safe Boolean boxing for its bindings.
package omo.redsteedstudios.sdk.internal;

public final class OmoSafeUnbox {

    private OmoSafeUnbox() {
    }

    public static boolean safeUnbox(Boolean value) {
        return value != null && value;
    }

    public static boolean myUnbox(Boolean value) {
        return value != null && value;
    }

    public static Boolean myBox(boolean value) {
        return value;
    }
}

// Stands in for the OMO sign-in SDK's OmoEmailCheckActivity: only its EmailCheck kinds are used.
package omo.redsteedstudios.sdk.internal;

public class OmoEmailCheckActivity {

    public enum EmailCheck {
        EMAIL_VERIFICATION, PASSWORD_RESET
    }
}

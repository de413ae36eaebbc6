// Stands in for the OMO sign-in SDK's OmoRegistrationActivity: only its RegistrationState is used.
package omo.redsteedstudios.sdk.internal;

public class OmoRegistrationActivity {

    public enum RegistrationState {
        NEW_REGISTRATION, FINALIZE_REGISTRATION
    }
}

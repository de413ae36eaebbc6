// Stands in for the OMO sign-in SDK's OmoEmailCheckActivity (the email check screen, which this app
// does not offer); its EmailCheck kinds are used by the bindings.
package omo.redsteedstudios.sdk.internal;

import android.app.Activity;

public class OmoEmailCheckActivity extends Activity {

    public enum EmailCheck {
        EMAIL_VERIFICATION, PASSWORD_RESET
    }
}

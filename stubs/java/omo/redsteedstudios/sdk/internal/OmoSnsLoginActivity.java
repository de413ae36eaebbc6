// Stands in for the OMO sign-in SDK's OmoSnsLoginActivity (the SNS login screen), which this app does not offer.
package omo.redsteedstudios.sdk.internal;

import android.app.Activity;

public class OmoSnsLoginActivity extends Activity {
}

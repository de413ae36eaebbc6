// Stands in for the OMO sign-in SDK's OmoPromoInformationActivity (the promotion information screen), which this app does not offer.
package omo.redsteedstudios.sdk.internal;

import android.app.Activity;

public class OmoPromoInformationActivity extends Activity {
}

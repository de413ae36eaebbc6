// Stands in for the OMO sign-in SDK's OmoDialog: a dialog of its screens.
package omo.redsteedstudios.sdk.internal;

import android.app.Dialog;
import android.content.Context;

public class OmoDialog extends Dialog {

    public OmoDialog(Context context) {
        super(context);
    }
}

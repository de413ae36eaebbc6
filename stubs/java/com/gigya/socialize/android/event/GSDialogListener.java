// Stand-in for Gigya's socialize.android.event.GSDialogListener.
package com.gigya.socialize.android.event;

import com.gigya.socialize.GSObject;

public interface GSDialogListener {
    void onDismiss(boolean canceled, GSObject data);
}

/*
 * Dialog click handler that adds one to the ad manager's Bluetooth-request counter on any button
 * press, whichever button was pressed.
 */
package app.manager.callback;

import android.content.DialogInterface;

import com.zalnodex.manager.BeaconAdManager;

public class BeaconCounterClickListener implements DialogInterface.OnClickListener {
    public final BeaconAdManager adManager;

    public BeaconCounterClickListener(BeaconAdManager adManager) {
        this.adManager = adManager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        adManager.setShowRequestBlueToothCounter(adManager.getShowRequestBlueToothCounter() + 1);

    }
}

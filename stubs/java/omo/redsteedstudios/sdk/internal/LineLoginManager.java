// Stands in for the OMO sign-in SDK's LineLoginManager: LINE sign-in is not offered, so a result
// from it changes nothing.
package omo.redsteedstudios.sdk.internal;

import android.content.Intent;

public class LineLoginManager {

    private static final LineLoginManager INSTANCE = new LineLoginManager();

    public static LineLoginManager getInstance() {
        return INSTANCE;
    }

    public void handleLoginResult(Intent data) {
    }
}

// Stands in for the OMO sign-in SDK's LocationManager (its texts in the chosen language): the
// app's own strings.
package omo.redsteedstudios.sdk.internal;

import android.content.Context;

public class LocationManager {

    private static final LocationManager INSTANCE = new LocationManager();

    private Context context;

    public static LocationManager getInstance() {
        return INSTANCE;
    }

    void setContext(Context context) {
        this.context = context;
    }

    public String getStringByResource(int resId) {
        return context.getString(resId);
    }
}

// Stand-in for Gigya's socialize.android.event.GSPluginListener.
package com.gigya.socialize.android.event;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSPluginFragment;

public interface GSPluginListener {
    void onLoad(GSPluginFragment fragment, GSObject data);

    void onError(GSPluginFragment fragment, GSObject data);

    void onEvent(GSPluginFragment fragment, GSObject data);
}

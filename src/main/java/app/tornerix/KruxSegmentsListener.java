/*
 * Receives the Krux segment string, logs it when KEEP_LOG is on, saves it under the
 * DFP_KRUX_SEGMENT_KEY preference, and then starts user matching. Because the save happens first,
 * anything read from preferences during matching sees the new segments.
 */
package app.tornerix;

import android.content.Context;
import android.util.Log;

import com.krux.androidsdk.aggregator.KruxSegments;
import com.zalnodex.config.Constants;
import com.zalnodex.utils.KruxUtils;
import com.zalnodex.utils.PrefsManager;

public class KruxSegmentsListener implements KruxSegments {
    public final Context context;
    public final KruxUtils utils;

    public KruxSegmentsListener(KruxUtils utils, Context context) {
        this.utils = utils;
        this.context = context;
    }

    @Override
    public void getSegments(String segments) {
        if (Constants.KEEP_LOG)
            Log.v("KruxUtils", "KruxSegments callback=" + segments);
        PrefsManager.putString("DFP_KRUX_SEGMENT_KEY", segments);
        utils.kruxUserMatch(context);
    }
}

/*
 * Builds DFP ad requests whose AdMob network extras carry custom targeting parameters from
 * CustomParamManager plus any extras the caller supplies. The requests are served through one
 * shared instance created when the class loads.
 */
package com.zalnodex.manager;

import android.os.Bundle;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.zalnodex.utils.LogUtil;

import java.util.Map;

public class DfpServiceManager {
    public static final String TAG = "DfpServiceManager";

public static DfpServiceManager getInstance() {
    return instance;
}

    public PublisherAdRequest getGeoTargetingDFPRequest() {
        // Only the custom parameters are sent, with no extras.
        return getGeoTargetingDFPRequest(null);
    }

    /**
     * Initialized at class load, so getInstance returns this object even though the field is
     * declared after it.
     */
    public static DfpServiceManager instance = new DfpServiceManager();

public PublisherAdRequest getGeoTargetingDFPRequest(Bundle extra_params) {
    Bundle params = new Bundle();
    Map<String, String> dfp_params = CustomParamManager.getInstance().getCustomParamsMap(true, false);
    
    if (dfp_params != null) {
        for (Map.Entry<String, String> entry : dfp_params.entrySet()) {
            params.putString(entry.getKey(), entry.getValue());
        }
    }
    
    // Extras are copied after the custom parameters, so a key present in both gets the extra's
    // value. Values that getString returns as null, such as non-string entries, are skipped.
    if (extra_params != null) {
        for (String key : extra_params.keySet()) {
            String value = extra_params.getString(key);
            if (value != null) {
                params.putString(key, value);
            }
        }
    }

    // The guard keeps a failure while printing the bundle from stopping the request being built.
    try {
        LogUtil.DEBUG(TAG, "getGeoTargetingDFPRequest() @ " + params.toString());
    } catch (Exception e) {
        e.printStackTrace();
    }

    return new PublisherAdRequest.Builder()
            .addNetworkExtrasBundle(AdMobAdapter.class, params)
            .build();
}
}

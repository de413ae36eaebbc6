/*
 * Builds a geo lookup URL from the geo domain, the device location when known and a k value, and
 * sends it without domain rotation. The query string is assembled by hand here, so BaseApi's
 * common query parameters are not added.
 */
package com.zalnodex.network;

import android.location.Location;

import com.zalnodex.manager.GeoManager;
import com.zalnodex.manager.NxLocationManager;
import com.zalnodex.utils.GtHelper;

import java.util.HashMap;
import java.util.Map;

public class GeoApi extends BaseApi {

    public HashMap<String, String> params;

    @Override
    public String getAPIFunctionName() {
        return null;
    }

    /**
     * These params are not put into the URL, because getAPIFullPath builds the whole query itself.
     */
    public Map<String, String> getRequestParams() {

        if (params == null) {
            params = new HashMap<>();
        }

        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    @Override
    public String getAPIFullPath() {

        // Format: <geo domain>?lat=<lat>&long=<long>&k=<k value>&format=DFP

        StringBuilder sb = new StringBuilder(GeoManager.getInstance().getGeoDomain());

        try {
            sb.append(GeoManager.getInstance().getGeoDomain().contains("?") ? "&" : "?");
            Location loc = NxLocationManager.getInstance().getLocationValues();
            // With no known location, lat and long are left out and the query starts with k.
            if (loc != null) {
                sb.append("lat=").append(loc.getLatitude());
                sb.append("&");
                sb.append("long=").append(loc.getLongitude());
                sb.append("&");
            }
            sb.append("k=").append(GtHelper.getInstance().getKValue());
            sb.append("&");
            sb.append("format=").append("DFP");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return sb.toString();
    }

    /**
     * The geo domain does not come from APIManager's server list, so a failure goes straight to
     * the listener instead of moving to the next domain.
     */
    @Override
    public boolean isMultiDomainRetry() {
        return false;
    }
}

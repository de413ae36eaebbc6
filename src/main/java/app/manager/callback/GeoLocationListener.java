/*
 * Reacts to a location fix by passing it to the pixel tracker and, when the location isn't already
 * mapped, asking the geo API for its geo data. A non-empty response other than "0" is parsed from
 * JSON into a GeoModel and saved with GeoManager. Only after that is the location marked as mapped
 * and the geo tags and user properties refreshed. The constructor ignores its manager argument,
 * and the already-requested, fail and timeout callbacks do nothing.
 */
package app.manager.callback;

import android.location.Location;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zalnodex.logging.provider.FirebaseManager;
import com.zalnodex.logging.provider.PixelTrackerManager;
import com.zalnodex.manager.GeoManager;
import com.zalnodex.manager.NxLocationManager;
import com.zalnodex.manager.UrbanAirshipManager;
import com.zalnodex.network.APIDataResponseInterface;
import com.zalnodex.network.GeoApi;
import com.zalnodex.network.model.geo.GeoModel;
import com.zalnodex.utils.LogUtil;
import com.bellavia.lorbebex.Location.GoogleApiClientListener;

public class GeoLocationListener implements GoogleApiClientListener {
    public GeoLocationListener(NxLocationManager manager) {
    }

    @Override
    public void onAlreadyRequest(Location location) {
    }

    @Override
    public void onFail(Location location) {
    }

    @Override
    public void onSuccess(final Location location) {
        PixelTrackerManager.getInstance().setLocation(location);
        // A request is sent only for a non-null location that isn't mapped yet, so repeated fixes
        // at a mapped location send no further requests.
        if (!GeoManager.getInstance().isMappedLocation(location) && location != null) {
            GeoApi geoApi = new GeoApi();
            geoApi.setApiDataResponseInterface(new APIDataResponseInterface() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.DEBUG("NxLocationManager", "onErrorResponse");
                }

                @Override
                public void onResponse(String response) {
                    if (!TextUtils.isEmpty(response)) {
                        Gson gson = new Gson();
                        try {
                            LogUtil.DEBUG("NxLocationManager", "geoApi resopnse : " + response);
                            // A response of exactly "0" is skipped, so nothing is saved and the
                            // location stays unmapped.
                            if (!response.equals("0")) {
                                GeoModel geoModel = gson.fromJson(response, GeoModel.class);
                                GeoManager.getInstance().saveGeoModel(geoModel);
                                // The location is marked as mapped only after parsing and saving
                                // succeed, so a parse failure falls into the catch below and
                                // leaves it unmapped for the next fix to retry.
                                GeoManager.getInstance().setMappedLocation(location);
                                UrbanAirshipManager.getInstance().updateGeoTags();
                                FirebaseManager.getInstance().setUserProperty(geoModel);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            geoApi.getAPIData();
        }
    }

    @Override
    public void onTimeout(Location location) {
    }
}

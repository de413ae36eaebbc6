/*
 * Holds the latest geo result in memory and turns it into key/value maps and region checks.
 * saveGeoModel copies the DFP section of a GeoModel into a new GeoDbItem held in latestGeoDbItem,
 * which getTargetMapping reads. serviceUpdate forwards startup settings to KruxUtils and GtHelper
 * and turns the geo interval into a time-to-live for NxLocationManager. mappedLocation keeps one
 * Location so that later fixes can be compared with it.
 */
package com.zalnodex.manager;

import android.location.Location;

import com.zalnodex.databasemodel.GeoDbItem;
import com.zalnodex.manager.db.AndroidRoomDatabase;
import com.zalnodex.network.model.geo.GeoModel;
import com.zalnodex.network.model.motherlode.startup.StartUpModel;
import com.zalnodex.utils.GtHelper;
import com.zalnodex.utils.KruxUtils;
import com.zalnodex.utils.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeoManager {
    public static final String TAG = "GeoManager";
    public static GeoManager instance = new GeoManager();
    public Location mappedLocation;
    /**
     * Set only by saveGeoModel in this class; while it is null, getTargetMapping returns an empty
     * map.
     */
    public GeoDbItem latestGeoDbItem;
    public String geoDomain;

    public GeoManager() {
        AndroidRoomDatabase.getDatabase().geoDbDao();
    }

    public static GeoManager getInstance() {
        return instance;
    }

    @Deprecated
    public List<String> getCustomParamsListForVp(String url) {
        return CustomParamManager.getInstance().getCustomParamsListForVp();
    }

    public String getGeoDomain() {
        // Falls back to a fixed default endpoint whenever geoDomain has not been assigned.
        return geoDomain == null ? "http://geodds.api.news.example/geo_api" : geoDomain;
    }

    public GeoDbItem getLatestGeoDbItem() {
        if (latestGeoDbItem != null) {
            return latestGeoDbItem;
        }
        return null;
    }

    //geo target dfp
    public Map<String,String> getTargetMapping() {
        // A new map is built on each call, so callers may change it. Null fields are left out, so
        // their keys are absent rather than mapped to null.
        Map<String,String> geo = new HashMap<String, String>();

        if(latestGeoDbItem != null) {
            if(latestGeoDbItem.D != null)
                geo.put("D",latestGeoDbItem.D);
            if(latestGeoDbItem.CC != null)
                geo.put("CC",latestGeoDbItem.CC);
            if(latestGeoDbItem.S != null)
                geo.put("S",latestGeoDbItem.S);
            if(latestGeoDbItem.C != null)
                geo.put("C",latestGeoDbItem.C);
            if(latestGeoDbItem.CY != null)
                geo.put("CY",latestGeoDbItem.CY);
            if (latestGeoDbItem.ZP != null)
                geo.put("ZP", latestGeoDbItem.ZP);
            if(latestGeoDbItem.DRC != null)
                geo.put("DRC",latestGeoDbItem.DRC);
            if(latestGeoDbItem.DSC != null)
                geo.put("DSC",latestGeoDbItem.DSC);
            if(latestGeoDbItem.DSH != null)
                geo.put("DSH",latestGeoDbItem.DSH);
            if(latestGeoDbItem.AF != null)
                geo.put("AF",latestGeoDbItem.AF);
        }

        return geo;
    }

    public Map<String, String> getUrbanAirshipTargetMapping() {
        // Not allow C, CY, ZP, DRC, DSC, DSH
        Map<String, String> targetMapping = getTargetMapping();
        // These removals touch only the fresh copy from getTargetMapping. Of its ten possible
        // keys, only D, CC, S and AF can remain.
        targetMapping.remove("C");
        targetMapping.remove("CY");
        targetMapping.remove("ZP");
        targetMapping.remove("DRC");
        targetMapping.remove("DSC");
        targetMapping.remove("DSH");

        return targetMapping;
    }

    /**
     * Compares CC with "CA" ignoring case, so "ca" matches too; a null item or null CC gives
     * false.
     */
    public boolean isInCARegion(GeoDbItem dbItem) {
        if(dbItem != null && dbItem.CC != null) {
            if(dbItem.CC.equalsIgnoreCase("CA"))
                return true;
        }
        return false;
    }

    public boolean isInHKRegion(GeoDbItem dbItem) {
        if(dbItem != null && dbItem.CC != null) {
            if(dbItem.CC.equalsIgnoreCase("HK"))
                return true;
        }
        return false;
    }

    /**
     * Unlike the other region checks, a null item or null CC gives true here. Otherwise only HK or
     * TW, in any case, give true.
     */
    public boolean isInTraditionalChineseRegion(GeoDbItem dbItem) {
        if(dbItem != null && dbItem.CC != null) {
            if(dbItem.CC.equalsIgnoreCase("HK"))
                return true;
            if(dbItem.CC.equalsIgnoreCase("TW"))
                return true;
        } else {
            return true;
        }

        return false;
    }

    public boolean isInUSRegion(GeoDbItem dbItem) {
        if(dbItem != null && dbItem.CC != null) {
            if(dbItem.CC.equalsIgnoreCase("US"))
                return true;
        }
        return false;
    }

    /**
     * Uses exact double equality on latitude and longitude, so any difference at all means no
     * match. Other Location fields are ignored, and a null on either side gives false.
     */
    public boolean isMappedLocation(Location location) {
        if (mappedLocation != null && location != null
                && mappedLocation.getLatitude() == location.getLatitude()
                && mappedLocation.getLongitude() == location.getLongitude()) {
            return true;
        }
        return false;
    }

    public void saveGeoModel(GeoModel geoModel) {
        // Input without a DFP section is ignored, and the previous item stays in place.
        if (geoModel != null && geoModel.getDFP() != null) {
            GeoModel.DFP dfp = geoModel.getDFP();
            GeoDbItem geoDbItem = new GeoDbItem();
            geoDbItem.CC = dfp.getCC();
            geoDbItem.D = dfp.getD();
            geoDbItem.S = dfp.getS();
            geoDbItem.C = dfp.getC();
            geoDbItem.CY = dfp.getCY();
            geoDbItem.ZP = dfp.getZP();
            geoDbItem.DSH = dfp.getDSH();
            geoDbItem.DRC = dfp.getDRC();
            geoDbItem.DSC = dfp.getDSC();
            geoDbItem.AF = dfp.getAF();
            latestGeoDbItem = geoDbItem;
        }
    }

    public void serviceUpdate(StartUpModel startUpModel) {
        // Both calls run outside the try block. They happen even when the interval is missing, and
        // an exception from either one reaches the caller before the TTL is set.
        KruxUtils.getInstance().serviceUpdate(startUpModel);
        GtHelper.getInstance().serviceUpdate(startUpModel);

        try {
            // The interval is read as seconds and scaled to milliseconds, so "600" becomes 600000.
            // A null link in the model chain or a non-numeric string is caught, and the earlier
            // TTL is left in place.
            int ttl = (1000 * Integer.parseInt(startUpModel.service.geo.interval));
            NxLocationManager.getInstance().setTtlMillisecond(ttl);
        } catch (Exception e) {
            LogUtil.ERROR(TAG, "Cannot set ttl");
        }
    }

    public void setMappedLocation(Location loc) {
        mappedLocation = loc;
    }
}

package com.pelvinor.sdk.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Response listing beacon devices. One static Gson instance is shared by both toString methods.
 */
public class ProjectBeaconData {
    public static Gson mGson = new Gson();
    /**
     * beacon project data
     */
    @SerializedName("device")
    public List<ProjectBeacon> device = new ArrayList<>();

    /**
     * project data collection
     */
    public class ProjectBeacon {
        @SerializedName("deviceId")
        public String deviceId;
        @SerializedName("ibRange")
        public String ibRange;
        @SerializedName("ibType")
        public String ibType;
        @SerializedName("ibeaconId")
        public String ibeaconId;

        /**
         * A null or empty ibeaconId gives an empty set. The comma list
         * becomes a set, so "a,b,a" gives {a, b}. Items are not trimmed: "a, b" keeps " b". Inner
         * empty items such as "a,,b" add "".
         */
        public Set<String> getBeaconId() {
            Set<String> beaconIds = new HashSet<>();
            if (ibeaconId != null && ibeaconId.contains(",")) {
                String[] beaconIdArray = ibeaconId.split(",");
                for (String beaId : beaconIdArray) {
                    beaconIds.add(beaId);
                }
            } else if (ibeaconId != null && ibeaconId.length() > 0) {
                beaconIds.add(ibeaconId);
            }
            return beaconIds;
        }

        @Override
        public String toString() {
            return mGson.toJson(this);
        }
    }

    @SerializedName("errMsg")
    public String errMsg = null;
    @SerializedName("code")
    public String code = null;

    @Override
    public String toString() {
        return mGson.toJson(this);
    }
}

package com.zalnodex.utils;

import android.text.TextUtils;

import com.zalnodex.logging.provider.PixelTrackerHelper;
import com.zalnodex.network.model.motherlode.startup.StartUpModel;

import java.util.Map;

/**
 * When the CRM page is shown at start-up: while startup has CRM on, each CRM version is shown at
 * most showTime times.
 */
public class CrmUtils {

    private static final String PREF_SHOW_COUNT = "crm_show_count_";
    private static final String PREF_LAST_VERSION = "crm_last_version";

    public static boolean isNeedToShowService(StartUpModel model) {
        StartUpModel.Crm crm;
        try {
            crm = model.service.crm;
        } catch (Exception e) {
            return false;
        }
        if (crm == null || !Boolean.parseBoolean(crm.enable) || TextUtils.isEmpty(crm.path)) {
            return false;
        }
        PrefsManager.putString(PREF_LAST_VERSION, crm.version);
        int maxTimes;
        try {
            maxTimes = Integer.parseInt(crm.showTime);
        } catch (Exception e) {
            maxTimes = 1;
        }
        return PrefsManager.getInt(PREF_SHOW_COUNT + crm.version, 0) < maxTimes;
    }

    public static void increaseCRMShowTimeValue() {
        String key = PREF_SHOW_COUNT + PrefsManager.getString(PREF_LAST_VERSION, "");
        PrefsManager.putInt(key, PrefsManager.getInt(key, 0) + 1);
    }

    /**
     * Adds the device's tracking values to the CRM page's request headers.
     */
    public static void addCRMValueOnQueue(Map<String, String> headerMap) {
        if (headerMap == null) {
            return;
        }
        try {
            headerMap.put("CRM-PIXEL", PixelTrackerHelper.getCRMPixelValue());
        } catch (Exception e) {
            LogUtil.ERROR("CrmUtils", e, "addCRMValueOnQueue");
        }
    }
}

package com.zalnodex.utils;

import android.app.Application;
import android.text.TextUtils;

import com.zalnodex.network.model.motherlode.startup.StartUpModel;

import java.util.UUID;

/**
 * The GT value: an id of this installation, sent to the geo API (k) and filled into links that
 * ask for it (dt). Kept in prefs; made on first use.
 */
public class GtHelper {

    private static final String PREF_GT_VALUE = "preference_gt_value";
    private static GtHelper instance;

    private boolean enable;

    public static synchronized GtHelper getInstance() {
        if (instance == null) {
            instance = new GtHelper();
        }
        return instance;
    }

    public void init(Application application) {
        getGTValue();
    }

    public void serviceUpdate(StartUpModel model) {
        try {
            enable = Boolean.parseBoolean(model.service.gt.enable);
        } catch (Exception e) {
            enable = false;
        }
    }

    public boolean isEnable() {
        return enable;
    }

    public String getGTValue() {
        String value = PrefsManager.getString(PREF_GT_VALUE, null);
        if (TextUtils.isEmpty(value)) {
            value = UUID.randomUUID().toString().replace("-", "");
            PrefsManager.putString(PREF_GT_VALUE, value);
        }
        return value;
    }

    public String getKValue() {
        return getGTValue();
    }
}

/*
 * Fetches the user's segment from the path given in startup, keeps gender, age and seg as prefs
 * strings, and turns them into ad targeting maps. init decides whether a fetch is due by comparing
 * the saved fetch time with the interval. save stores both the values and that time.
 */
package com.zalnodex.manager;

import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalnodex.network.VolleyUTF8Request;
import com.zalnodex.network.model.motherlode.startup.StartUpModel;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.PrefsManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's segment (gender, age group, segment) from startup's user segment service, kept in
 * prefs and fetched again once its interval (seconds) has passed.
 */
public class UserSegmentManager {

    public static final String TAG = "UserSegmentManager";
    private static final String PREF_GENDER = "user_segment_gender";
    private static final String PREF_AGE = "user_segment_age";
    private static final String PREF_SEG = "user_segment_seg";
    private static final String PREF_TIME = "user_segment_time";

    private static UserSegmentManager instance;

    public static synchronized UserSegmentManager getInstance() {
        if (instance == null) {
            instance = new UserSegmentManager();
        }
        return instance;
    }

    public void init(StartUpModel model) {
        StartUpModel.UserSegment userSegment;
        // A null model or null service throws here and is caught, so init simply does nothing.
        try {
            userSegment = model.service.userSegment;
        } catch (Exception e) {
            return;
        }
        // enable must be the text "true" in any letter case. Any other value, or an empty path,
        // turns fetching off.
        if (userSegment == null || !Boolean.parseBoolean(userSegment.enable) || TextUtils.isEmpty(userSegment.path)) {
            return;
        }
        long intervalMs;
        try {
            // A missing or non-numeric interval becomes 0, which makes every init fetch again.
            intervalMs = Long.parseLong(userSegment.interval) * 1000;
        } catch (Exception e) {
            intervalMs = 0;
        }
        // 0 on first run, so the elapsed time is huge and a fetch happens. Example: interval
        // "3600" with the last fetch 30 min ago gives 1,800,000 < 3,600,000, so no fetch.
        long last = PrefsManager.getPreferences().getLong(PREF_TIME, 0);
        if (System.currentTimeMillis() - last < intervalMs) {
            return;
        }
        VolleyUTF8Request request = new VolleyUTF8Request(Request.Method.GET, userSegment.path, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                save(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.ERROR(TAG, "init " + error);
            }
        });
        APIManager.getInstance().addToRequestQueue(request);
    }

    /**
     * Keeps gender, age and seg of an answer like {"gender":"M","age":"25-34","seg":"a,b"}.
     */
    public void save(String response) {
        try {
            JSONObject json = new JSONObject(response);
            PrefsManager.putString(PREF_GENDER, json.optString("gender", ""));
            PrefsManager.putString(PREF_AGE, json.optString("age", ""));
            PrefsManager.putString(PREF_SEG, json.optString("seg", ""));
            // The time is written only after a response parses, so a failed or unparseable answer
            // leaves the old time and the next init tries again.
            PrefsManager.getPreferences().edit().putLong(PREF_TIME, System.currentTimeMillis()).apply();
        } catch (Exception e) {
            LogUtil.ERROR(TAG, e, "save");
        }
    }

    public String getGender() {
        return PrefsManager.getString(PREF_GENDER, "");
    }

    public String getAge() {
        return PrefsManager.getString(PREF_AGE, "");
    }

    public String getSeg() {
        return PrefsManager.getString(PREF_SEG, "");
    }

    /**
     * The known values as DFP targeting keys.
     */
    public Map<String, String> getSegmentParamsForDfp() {
        HashMap<String, String> params = new HashMap<>();
        // Empty values are left out, so the map may be empty when nothing has been fetched yet.
        if (!TextUtils.isEmpty(getGender())) params.put("GENDER", getGender());
        if (!TextUtils.isEmpty(getAge())) params.put("AGE", getAge());
        if (!TextUtils.isEmpty(getSeg())) params.put("SEG", getSeg());
        return params;
    }

    public Bundle getSegmentBundleForKrux() {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : getSegmentParamsForDfp().entrySet()) {
            // Keys become "gender", "age" and "seg"; the values are the same as in the DFP map.
            bundle.putString(entry.getKey().toLowerCase(), entry.getValue());
        }
        return bundle;
    }
}

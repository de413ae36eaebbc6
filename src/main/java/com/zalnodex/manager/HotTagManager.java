/*
 * Fetches a hot-tag list from the network, parses it with Gson and keeps the last good list in
 * memory. getHotTagRemote issues the request and, on success, runs buildModels before passing the
 * raw response on to the caller's listener. getHotTagModel then hands out the cached list.
 */
package com.zalnodex.manager;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zalnodex.network.APIDataResponseInterface;
import com.zalnodex.network.HotTagAPI;
import com.zalnodex.network.model.motherlode.hottag.HotTagModel;
import com.zalnodex.network.model.motherlode.hottag.HotTagResponse;

import java.util.ArrayList;
import java.util.HashMap;

public class HotTagManager {
    public ArrayList<HotTagModel> hotTagModels;
    public static HotTagManager instance;

    public static HotTagManager getInstance() {
        if (instance == null) {
            instance = new HotTagManager();
        }
        return instance;
    }

    public boolean buildModels(String json) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }

        Gson gson = new Gson();
        try {
            // Malformed JSON, or a null result from fromJson, throws inside the try and returns
            // false. On any failure the cached list is kept.
            ArrayList<HotTagModel> hotTagModels = gson.fromJson(json, HotTagResponse.class).getContent();
            if (hotTagModels == null) {
                return false;
            }
            this.hotTagModels = hotTagModels;
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    public ArrayList<HotTagModel> getHotTagModel() {
        if (hotTagModels == null) {
            // Creates an empty list on first use so callers never get null. The same object is
            // returned until buildModels replaces it.
            hotTagModels = new ArrayList<>();
        }
        return hotTagModels;
    }

    public void getHotTagRemote(final APIDataResponseInterface listener) {
        HotTagAPI loginAPI = new HotTagAPI();
        loginAPI.setParams(new HashMap<String, String>());
        loginAPI.setApiDataResponseInterface(new APIDataResponseInterface() {
            @Override
            public void onResponse(String response) {
                // The listener hears about the response even when parsing fails, since the result
                // of buildModels is not checked.
                buildModels(response);
                if (listener != null) {
                    listener.onResponse(response);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (listener != null) {
                    listener.onErrorResponse(error);
                }
            }
        });
        loginAPI.getAPIData();
    }

}

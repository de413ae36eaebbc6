/*
 * Requests a listing page from either a function path under the brand's versioned path or a raw
 * path on the current domain. Callers set one of the two paths and add parameters key by key
 * before calling getAPIData.
 */
package com.zalnodex.network;

import android.text.TextUtils;

import com.android.volley.Request;
import com.zalnodex.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Listing page API. Uses the function path when set, otherwise the plain api path on the current domain.
 */
public class ListingPageApi extends BaseApi {

    public String apiPath = "";
    public String functionPath = "";
    public HashMap<String, String> params;
    private static final String TAG = "ListingPageApi";

    public ListingPageApi() {
        setMethod(Request.Method.GET);
        // Creating the map here lets setParams(key, value) and getRequestParams work without null
        // checks.
        params = new HashMap<>();
    }

    @Override
    public String getAPIFullPath() {

        if (!TextUtils.isEmpty(functionPath)) {
            return super.getAPIFullPath();
        } else {
            return appendQueryParams(getAPIDomain() + apiPath);
        }

    }

    @Override
    public String getAPIFunctionName() {
        return functionPath;
    }

    public void setApiPath(String apiPath) {
        this.apiPath = apiPath;
        LogUtil.INFO(TAG, "API PATH: " + apiPath);
    }

    public void setFunctionPath(String fPath) {
        this.functionPath = fPath;
        LogUtil.INFO(TAG, "FUNCTION API PATH: " + functionPath);
    }

    @Override
    public Map<String, String> getRequestParams() {
        return params;
    }

    /**
     * A repeated key overwrites the earlier value.
     */
    public void setParams(String key, String value) {
        params.put(key, value);
    }
}

/*
 * Loads the startup endpoint under the current brand's versioned path, with optional caller-set
 * params merged into the query string.
 */
package com.zalnodex.network;

import com.android.volley.Request;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * StartUpAPI
 * <p/>
 * Loads the startup endpoint.
 */
public class StartUpAPI extends BaseApi {

    public HashMap<String, String> params;
    public static final String API_PATH = "startup";

    /**
     * GET gives this request the 5 second timeout in genRequest.
     */
    public StartUpAPI() {
        setMethod(Request.Method.GET);
    }

    /**
     * Keeps the base URL (domain, brand path, "startup", then the common and caller query
     * parameters).
     */
    @Override
    public String getAPIFullPath() {

        return super.getAPIFullPath();
    }

    @Override
    public String getAPIBrandNameWithVersion() {
        // Same as the base method: HKN builds put a "nextplus" segment before the brand.
        if(Utils.isHKN()) {
            return "v1/nextplus/"+ BrandManager.getInstance().getCurrentBrand() + "/";
        }
        return "v1/" + BrandManager.getInstance().getCurrentBrand() + "/";
    }

    @Override
    public String getAPIFunctionName() {
        return API_PATH;
    }

    @Override
    public Map<String, String> getRequestParams() {
        // If setParams(null) was called, this replaces the null with an empty map.
        if (params == null) {
            params = new HashMap<>();
        }
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

}

/*
 * Requests the HotTag endpoint under the current brand's versioned path, sending caller-supplied
 * params as query parameters.
 */
package com.zalnodex.network;

import com.android.volley.Request;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class HotTagAPI extends BaseApi {

    public HashMap<String, String> params;
    public static final String API_PATH = "HotTag";

    /**
     * GET gives this request the 5 second timeout that genRequest sets for GET.
     */
    public HotTagAPI() {
        setMethod(Request.Method.GET);
    }

    /**
     * Same result as the base method: "v1/nextplus/<brand>/" on HKN builds, else "v1/<brand>/".
     */
    @Override
    public String getAPIBrandNameWithVersion() {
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
        // An empty map by default keeps appendQueryParams from iterating null.
        if (params == null) {
            params = new HashMap<>();
        }
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

}

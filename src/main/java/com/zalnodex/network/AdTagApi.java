/*
 * Requests the ad tag endpoint through BaseApi's URL building and retry handling, with
 * caller-supplied params merged into the query string. The caller sets the listener and params,
 * then calls getAPIData.
 */
package com.zalnodex.network;

import com.zalnodex.manager.BrandManager;
import com.zalnodex.utils.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad tag API. Default settings are added automatically when calling getAPIData().
 */
public class AdTagApi extends BaseApi{

    public HashMap<String, String> params;
    /**
     * BaseApi.appendQueryParams looks for this string in the path to add DEV=1 on QA builds.
     */
    public static final String API_PATH = "Adtag";

    public AdTagApi(){
    }

    /**
     * usage: AdTagApi api = new AdTagApi();
     *        api.setApiDataResponseInterface(this);
     *        api.setParams(hashmap);
     *        api.getAPIData();
     */

    @Override
    public String getAPIFunctionName(){
        return API_PATH;
    }

    /**
     * Unlike the base path, this is built from the last brand rather than the current one.
     */
    @Override
    public String getAPIBrandNameWithVersion() {
        if(Utils.isHKN()) {
            return "v1/nextplus/"+ BrandManager.getInstance().getLastBrand() + "/";
        }
        return "v1/" + BrandManager.getInstance().getLastBrand() + "/";
    }

    @Override
    public Map<String, String> getRequestParams() {
        // Lazily creates an empty map so appendQueryParams can iterate it even when setParams was
        // never called.
        if (params == null) {
            params = new HashMap<>();
        }
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

}

package com.zalnodex.network;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zalnodex.MainApplication;
import com.zalnodex.logging.provider.FirebaseManager;
import com.zalnodex.manager.APIManager;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.SettingManager;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.Utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * BaseApi
 * <p/>
 * Service as a base API class to call Volley for multi-domain and domain swapping for get API data.
 * <p/>
 * - APIManager help to find a URL path use
 * - API function name
 * - Parameters
 * - Has get and post method (0: GET, 1: POST)
 *
 */
public abstract class BaseApi {
    /**
     * Set in genRequest, so on a domain retry it times only the latest attempt.
     */
    public long requestStartTime;
    public APIDataResponseInterface mApiDataResponseInterface;
    public int method = Request.Method.GET; // default use get method
    public APIManager mAPIManager;

    /**
     * Constructor, instantiate reference to singleton instances
     */
    public BaseApi() {
        this.mAPIManager = APIManager.getInstance();
    }

    public static long getRequestStartTime(BaseApi api) {
        return api.requestStartTime;
    }

    /**
     * Request parameters, overridden by subclasses
     *
     * @return the request parameters
     */
    public Map<String, String> getRequestParams() {
        // Returns a new map on each call, so subclasses can add keys without them leaking into
        // later requests.
        return new HashMap<>();
    }

    /**
     * Get volley headers
     *
     * @return
     */
    public Map<String, String> getRequestHeaders() {
        return new HashMap<>();
    }

    /**
     * Get getAPIData function name
     *
     * @return
     */
    public String getAPIFunctionName() {
        // Subclasses that keep the default getAPIFullPath must override this, or the URL ends in
        // the text "null".
        return null;
    }

    /**
     * Get getAPIData domain
     *
     * @return
     */
    public String getAPIDomain() {
        return mAPIManager.getCurrentServerUrl();
    }

    /**
     * Get Brand Name with API version
     *
     * @return
     */
    public String getAPIBrandNameWithVersion() {
        if (Utils.isHKN()) {
            return "v1/nextplus/"+ BrandManager.getInstance().getCurrentBrand() + "/";
        }
        return "v1/" + BrandManager.getInstance().getCurrentBrand() + "/";
    }

    /**
     * Build the full path of the url including query parameters.
     *
     * @return the full url
     */
    public String getAPIFullPath() {
        return appendQueryParams(getAPIDomain() + "/" + getAPIBrandNameWithVersion() + getAPIFunctionName());
    }

    /**
     * Merge the common content parameters, the request parameters, the build parameters
     * and the original query of the path into the query string
     *
     * @return the path with all parameters appended
     */
    public String appendQueryParams(String path) {
        // Later puts win on duplicate keys. Precedence from highest is: the path's own query, then
        // the fixed keys below, then getRequestParams, then these content params.
        Map<String, String> queryParams = SettingManager.getUSContentRequestParams();

        Uri uri = Uri.parse(path);
        // The URL is rebuilt without its query so that the query is written once, from the merged
        // map.
        Uri baseUri = Uri.parse(
                uri.getScheme() + "://" +
                        uri.getAuthority() +
                        (uri.getPath() != null ? uri.getPath() : "")
                        +
                        (uri.getFragment() != null ? "#" + uri.getFragment() : ""));

        String originalQuery = uri.getEncodedQuery();

        Uri.Builder queryBuilder = baseUri.buildUpon();

        for (Map.Entry<String, String> entry : getRequestParams().entrySet()) {
            queryParams.put(entry.getKey(), entry.getValue());
        }

        queryParams.put("Build", String.valueOf(Utils.getAppVersionCode(MainApplication.getInstance())));
        queryParams.put("Platform", "ANDROID");
        if (Utils.isHKML() || Utils.isHKN()) {
            String tgValue = FirebaseManager.getInstance().getTGValue();
            if (null != tgValue) {
                queryParams.put("TG", tgValue);
            }
        }

        if (Utils.isSalesBuild()) {
            queryParams.put("MM", "1");
        }

        if (Utils.isQaBuild()) {
            // This matches against the whole URL, so any path containing "Adtag" gets DEV=1 and
            // never QA=1.
            if (path.indexOf(AdTagApi.API_PATH) != -1) {
                queryParams.put("DEV", "1");
            }
            else if (Utils.isTWN()) {
                queryParams.put("QA", "1");
            }
        }

        if (Utils.isDevelopmentBuild()) {
            queryParams.put("DEV", "1");
        }

        if(Utils.isTWML() && TextUtils.equals(BrandManager.getInstance().getCurrentBrand(), "2")) {
              queryParams.put("TWAD", "1");
        }

        if (originalQuery != null) {
            List<String> paramList = Arrays.asList(originalQuery.split("&"));

            for (String param : paramList) {
                // A bare key, such as "b" in "a=1&b", is sent with an empty value.
                String[] paramItems = param.split("=", 2);

                if (paramItems.length > 1) {
                    queryParams.put(paramItems[0], paramItems[1]);
                } else {
                    queryParams.put(paramItems[0], "");
                }
            }
        }

        for (Map.Entry<String, String> entry : queryParams.entrySet()) {
            // appendQueryParameter encodes "&" as "%26", so "%26" is decoded first; otherwise it
            // would go out as "%2526".
            String paramValue = entry.getValue().contains("%26") ? entry.getValue().replace("%26", "&") : entry.getValue();
            queryBuilder.appendQueryParameter(entry.getKey(), paramValue);
        }

        return queryBuilder.build().toString();
    }

    /**
     * Set APIDataResponseInterface, if you wish to listen to the response
     *
     * @param apiDataResponseInterface
     */
    public void setApiDataResponseInterface(APIDataResponseInterface apiDataResponseInterface) {
        this.mApiDataResponseInterface = apiDataResponseInterface;
    }

    public APIDataResponseInterface getApiDataResponseInterface() {
        return mApiDataResponseInterface;
    }

    /**
     * Set Method setMethod to GET, POST
     *
     * @param method
     */
    public void setMethod(int method) {
        this.method = method;
    }

    /**
     * Return a valid volley utf8 string request
     *
     * @return
     */
    public VolleyUTF8Request genRequest() {

        requestStartTime = System.currentTimeMillis();

        final String url;

        // Collapse double slashes after the scheme prefix
        int indexOffset = getAPIFullPath().indexOf("://") + 3;
        url = getAPIFullPath().substring(0, indexOffset) + getAPIFullPath().substring(indexOffset).replace("//", "/");

        VolleyUTF8Request request = new VolleyUTF8Request(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                LogUtil.DEBUG("BaseApi", "(" + (System.currentTimeMillis() - getRequestStartTime(BaseApi.this)) + ") " + url);

                if (mApiDataResponseInterface != null) {
                    mApiDataResponseInterface.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                LogUtil.ERROR("BaseApi", "(" + (System.currentTimeMillis() - requestStartTime) + ") " + getAPIFullPath());

                // Failures that lead to a retry are not reported; listeners hear only the final
                // error.
                if (isMultiDomainRetry()) {
                    // If all domain fail, re-init the api list
                    if (APIManager.getInstance().isAllDomainTryNotWork()) {
                        // Resets the domain list so later requests start over. This failure is
                        // still reported.
                        APIManager.getInstance().init();

                        if (mApiDataResponseInterface != null) {
                            mApiDataResponseInterface.onErrorResponse(error);
                        }
                    } else {
                        // Try next domain!
                        int delay = APIManager.getInstance().nextDomain();
                        // nextDomain gives the delay in milliseconds. getAPIData rebuilds the URL,
                        // so getAPIDomain is read again. The Handler binds to the looper of the
                        // thread running this callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getAPIData();
                            }
                        }, delay);

                    }
                } else {
                    if (mApiDataResponseInterface != null) {
                        mApiDataResponseInterface.onErrorResponse(error);
                    }
                }

            }
        }) {

            @Override
            public Map<String, String> getParams() {
                // post params call getParameter
                getRequestParams();
                // Volley reads this for POST and PUT bodies. GET sends these keys only through the
                // URL query.
                return getRequestParams();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getRequestHeaders();
            }
        };

        // Volley's own retries are set to zero below, so a timeout goes straight to the error
        // listener and its domain switching.
        int requestTimeOut;

        // 5 sec (For All Get request)
        if (method == Request.Method.GET) {
            requestTimeOut = 5000;
        } else {
            // 10 sec for all other request methods
            requestTimeOut = 10000;
        }

        // No retries
        request.setRetryPolicy(new DefaultRetryPolicy(
                requestTimeOut,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));

        return request;
    }

    /**
     * Basic execute function to get the API data
     */
    public VolleyUTF8Request getAPIData() {
        VolleyUTF8Request request = genRequest();
        // Each call builds a new request, so the URL, parameters and start time are read again.
        APIManager.getInstance().addToRequestQueue(request);
        return request;
    }

    /**
     * If the API should switch to other multi-domain when failed.
     */
    public boolean isMultiDomainRetry() {
        // When false, errors go straight to the listener with no domain switch.
        return true;
    }

}

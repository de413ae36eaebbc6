// Stand-in for mclib's util.ServiceListener: the callbacks of WebViewService.
package com.mcservice.mclib.util;

import java.util.Map;

public class ServiceListener {

    public interface WebSeviceListener {
        void onWebPageLoadFinish(String url);

        /** A link of the page's own scheme (scheme://host/action); true when it was handled. */
        boolean onWebPageLoadShouldFinish(String host, String action);

        /** Before each http(s) load; headers put in the map are sent; false stops the load. */
        boolean onWebPageShouldLoadUrl(String url, Map<String, String> headerMap);

        void onWebPageLoadError(int errorCode, String description, String failingUrl);
    }
}

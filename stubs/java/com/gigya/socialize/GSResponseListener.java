// Stand-in for Gigya's socialize.GSResponseListener.
package com.gigya.socialize;

public interface GSResponseListener {
    void onGSResponse(String method, GSResponse response, Object context);
}

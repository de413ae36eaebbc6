/*
 * Callback pair through which a request reports its response body or Volley error.
 */
package com.zalnodex.network;

import com.android.volley.VolleyError;

public interface APIDataResponseInterface{
    public void onResponse(String response);
    public void onErrorResponse(VolleyError error);
}

/*
 * Decodes each Volley response body as UTF-8 text and passes it to the listener, while still
 * taking cache entries from the response headers.
 */
package com.zalnodex.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;

/**
 * String request that always reads the body as UTF-8, whatever charset the server names.
 */
public class VolleyUTF8Request extends StringRequest {

    public VolleyUTF8Request(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The charset named in the Content-Type header is ignored, and bytes that are not valid
        // UTF-8 become replacement characters instead of failing the request.
        String parsed = new String(response.data, StandardCharsets.UTF_8);
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}

package com.bellavia.lorbebex.library;

import com.bellavia.lorbebex.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;

/**
 * One shared asynchronous client; every request carries the headers set here.
 */
public class AsyncHttpClientHelper {

    /**
     * {name, value} pairs.
     */
    public static String[][] headers = new String[0][];

    private static final AsyncHttpClient client = new AsyncHttpClient();

    /**
     * A null handler sends the request and ignores the answer.
     */
    public static void get(String url, RequestParams params, ResponseHandlerInterface handler) {
        client.removeAllHeaders();
        for (String[] header : headers) {
            client.addHeader(header[0], header[1]);
        }
        client.get(url, params, handler != null ? handler : new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            }
        });
    }
}

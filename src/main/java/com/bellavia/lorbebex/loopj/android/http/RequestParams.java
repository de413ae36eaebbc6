package com.bellavia.lorbebex.loopj.android.http;

/**
 * The request parameters of the logging calls: loopj's.
 */
public class RequestParams extends com.loopj.android.http.RequestParams {
}

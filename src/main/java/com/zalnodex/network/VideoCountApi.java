package com.zalnodex.network;

import com.android.volley.Request;

/**
 * Video count API: the number of videos of an archive day, asked as "VideoCount?IssueId=yyyyMMdd".
 */
public class VideoCountApi extends BaseApi {

    public String functionPath = "";

    public VideoCountApi() {
        setMethod(Request.Method.GET);
    }

    public void setFunctionPath(String functionPath) {
        this.functionPath = functionPath;
    }

    @Override
    public String getAPIFunctionName() {
        return functionPath;
    }
}

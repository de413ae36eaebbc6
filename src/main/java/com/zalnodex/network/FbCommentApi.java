/*
 * Sends a request to a caller-given URL, used as the full path instead of BaseApi's path and query
 * building.
 */
package com.zalnodex.network;

public class FbCommentApi extends BaseApi {

    public String url;

    public FbCommentApi(String url) {
        this.url = url;
    }

    @Override
    public String getAPIFullPath() {
        return url;
    }
}

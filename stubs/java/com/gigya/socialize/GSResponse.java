// Stand-in for Gigya's socialize.GSResponse: an error code (0 is success) and its data.
package com.gigya.socialize;

public class GSResponse {

    private final int errorCode;
    private final GSObject data;

    public GSResponse(int errorCode, GSObject data) {
        this.errorCode = errorCode;
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public GSObject getData() {
        return data;
    }

    @Override
    public String toString() {
        return "errorCode=" + errorCode + " data=" + data;
    }
}

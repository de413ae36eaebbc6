// Stands in for Google Mobile Ads' AdRequest (play-services-ads): the error codes a listener is given.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }
}

// Stands in for the Google IMA SDK's AdError (interactivemedia): why a request brought no ad.
package com.google.ads.interactivemedia.v3.api;

public class AdError extends Exception {

    public AdError(String message) {
        super(message);
    }
}

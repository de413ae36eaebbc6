// Stands in for the Google IMA SDK's Ad (interactivemedia), which the registry doesn't serve.
package com.google.ads.interactivemedia.v3.api;

public interface Ad {

    double getSkipTimeOffset();
}

// Stands in for the Google IMA SDK's AdPodInfo (interactivemedia).
package com.google.ads.interactivemedia.v3.api;

public interface AdPodInfo {
}

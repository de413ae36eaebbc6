// Stands in for the Google IMA SDK's AdsRequest (interactivemedia): the tag URL or response and the container it is given.
package com.google.ads.interactivemedia.v3.api;

public class AdsRequest {

    private String adTagUrl;
    private String adsResponse;
    private AdDisplayContainer adDisplayContainer;

    public void setAdTagUrl(String adTagUrl) {
        this.adTagUrl = adTagUrl;
    }

    public String getAdTagUrl() {
        return adTagUrl;
    }

    public void setAdsResponse(String adsResponse) {
        this.adsResponse = adsResponse;
    }

    public void setAdDisplayContainer(AdDisplayContainer adDisplayContainer) {
        this.adDisplayContainer = adDisplayContainer;
    }
}

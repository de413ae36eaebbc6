// Stands in for the Google IMA SDK's ImaSdkSettings (interactivemedia).
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings {

    private String language;

    public void setLanguage(String language) {
        this.language = language;
    }
}

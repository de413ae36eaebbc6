// Stands in for the Google IMA SDK's AdMediaInfo (interactivemedia): the URL of one ad's media.
package com.google.ads.interactivemedia.v3.api.player;

public class AdMediaInfo {

    private final String url;

    public AdMediaInfo(String url) {
        this.url = url;
    }
}

package com.zalnodex.nextplus.ad;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the parts of a VAST 2 answer an advertorial tile needs: the companion or non-linear image
 * and its landing page, the video file, the impression URL and the creative-view tracking URL.
 * Each is the first one in the document; an absent one is null.
 */
public class ItemXMLHandler extends DefaultHandler {

    private StringBuilder text = new StringBuilder();
    private String trackingEvent;
    private boolean trackingIsCreativeView;

    private String imgBannerLink;
    private String companionClickThrough;
    private String clickThrough;
    private String mediaFile;
    private String impression;
    private String tracking;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
        if ("Tracking".equals(name(localName, qName))) {
            trackingEvent = attributes.getValue("event");
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String value = text.toString().trim();
        text.setLength(0);
        if (value.length() == 0) {
            return;
        }
        String name = name(localName, qName);
        if ("StaticResource".equals(name) && imgBannerLink == null) {
            imgBannerLink = value;
        } else if ("CompanionClickThrough".equals(name) && companionClickThrough == null) {
            companionClickThrough = value;
        } else if (("ClickThrough".equals(name) || "NonLinearClickThrough".equals(name)) && clickThrough == null) {
            clickThrough = value;
        } else if ("MediaFile".equals(name) && mediaFile == null) {
            mediaFile = value;
        } else if ("Impression".equals(name) && impression == null) {
            impression = value;
        } else if ("Tracking".equals(name) && !trackingIsCreativeView) {
            // The first creativeView tracking URL, else the first tracking URL.
            if (tracking == null || "creativeView".equals(trackingEvent)) {
                tracking = value;
                trackingIsCreativeView = "creativeView".equals(trackingEvent);
            }
        }
    }

    private static String name(String localName, String qName) {
        return localName == null || localName.length() == 0 ? qName : localName;
    }

    public String getImgBannerLink() {
        return imgBannerLink;
    }

    /**
     * The companion's landing page, else the video's or the non-linear ad's.
     */
    public String getAdvertorialLanding() {
        return companionClickThrough != null ? companionClickThrough : clickThrough;
    }

    public String getMediaFile() {
        return mediaFile;
    }

    public String getImpression() {
        return impression;
    }

    public String getTracking() {
        return tracking;
    }
}

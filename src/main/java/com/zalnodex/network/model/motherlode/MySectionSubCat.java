package com.zalnodex.network.model.motherlode;

/**
 * A category of the user's own section, with the pixel fields its pages are logged with.
 */
public class MySectionSubCat {

    public String catId;
    public String displayName;
    public String pixelChannel;
    public String pixelSection;
    public String pixelCategory;
    public String pixelContent;
    public String pixelNewsType;

    public String getDisplayName() { return displayName; }

    public String getPixelChannel() { return pixelChannel; }

    public String getPixelSection() { return pixelSection; }

    public String getPixelCategory() { return pixelCategory; }

    public String getPixelContent() { return pixelContent; }

    public String getPixelNewsType() { return pixelNewsType; }
}

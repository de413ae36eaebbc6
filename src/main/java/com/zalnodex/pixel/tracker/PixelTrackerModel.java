package com.zalnodex.pixel.tracker;

/**
 * Something whose page view is logged with pixel fields of its own (a section, an article).
 */
public interface PixelTrackerModel {

    String getPixelChannel();

    String getPixelSection();

    String getPixelSubSection();

    String getPixelSubSubSection();

    String getPixelCategory();

    String getPixelNewsType();

    String getPixelContentType();
}

package com.zalnodex.multipuleimage;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap drawable that knows whether a cache still holds it.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {

    private boolean cached;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public synchronized void setIsCached(boolean isCached) {
        cached = isCached;
    }

    public synchronized boolean isCached() {
        return cached;
    }
}

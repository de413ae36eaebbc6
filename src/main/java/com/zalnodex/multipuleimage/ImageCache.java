package com.zalnodex.multipuleimage;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Memory cache of decoded images, with the bitmaps dropped from it kept softly for reuse.
 */
public class ImageCache {

    public final Set<SoftReference<Bitmap>> reusableBitmaps = Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());

    public static int getBitmapSize(BitmapDrawable value) {
        Bitmap bitmap = value == null ? null : value.getBitmap();
        return bitmap == null ? 0 : bitmap.getByteCount();
    }

    public void clear() {
        reusableBitmaps.clear();
    }
}

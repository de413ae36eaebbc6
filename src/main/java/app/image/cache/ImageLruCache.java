package app.image.cache;

import android.graphics.drawable.BitmapDrawable;

import androidx.collection.LruCache;

import com.zalnodex.multipuleimage.ImageCache;
import com.zalnodex.multipuleimage.RecyclingBitmapDrawable;
import com.zalnodex.utils.Utils;

import java.lang.ref.SoftReference;

public class ImageLruCache extends LruCache<String, BitmapDrawable> {
    public final ImageCache cache;

    /**
     * @param maxSize the maximum sum of the sizes of the entries in this cache, in kilobytes.
     */
    public ImageLruCache(ImageCache cache, int maxSize) {
        super(maxSize);
        this.cache = cache;
    }

    @Override
    public int sizeOf(String key, BitmapDrawable value) {
        // Sizes are in kilobytes, rounded down. For example, a 3000-byte bitmap counts as 2.
        final int bitmapSize = ImageCache.getBitmapSize(value) / 1024;
        // Bitmaps under 1 KB would count as 0, so they count as 1 and every entry uses up part of
        // maxSize.
        return bitmapSize == 0 ? 1 : bitmapSize;
    }

    @Override
    public void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
        if (RecyclingBitmapDrawable.class.isInstance(oldValue)) {
            // The removed entry is a recycling drawable, so notify it
            // that it has been removed from the memory cache
            ((RecyclingBitmapDrawable) oldValue).setIsCached(false);
        } else {
            // The removed entry is a standard BitmapDrawable

            if (Utils.hasHoneycomb()) {
                // Running on Honeycomb or later, so add the bitmap
                // to the cache's set of soft references
                cache.reusableBitmaps.add(new SoftReference<>(oldValue.getBitmap()));
            }
        }
    }
}

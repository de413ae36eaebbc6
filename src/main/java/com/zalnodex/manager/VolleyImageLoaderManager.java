/*
 * Builds one Volley ImageLoader on APIManager's shared queue, backed by an LRU memory cache.
 * Bitmaps are stored as recycling drawables and unwrapped again when read.
 */
package com.zalnodex.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.android.volley.toolbox.ImageLoader;
import com.zalnodex.multipuleimage.ImageCache;
import com.zalnodex.multipuleimage.RecyclingBitmapDrawable;

import app.image.cache.ImageLruCache;

/**
 * Volley image loader of the photo viewer, on a memory cache of an eighth of the heap.
 */
public class VolleyImageLoaderManager {

    private static VolleyImageLoaderManager instance;

    private ImageCache imageCache;
    private ImageLruCache lruCache;
    private ImageLoader imageLoader;

    public static synchronized VolleyImageLoaderManager getInstance() {
        if (instance == null) {
            instance = new VolleyImageLoaderManager();
        }
        return instance;
    }

    public void init(final Context context) {
        // Only the first call builds anything. Later calls return early, and the first context
        // stays captured in putBitmap for the loader's life.
        if (imageLoader != null) {
            return;
        }
        imageCache = new ImageCache();
        // An eighth of maxMemory in kilobytes. Example: a 256 MB heap gives 262144 / 8 = 32768.
        lruCache = new ImageLruCache(imageCache, (int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
        imageLoader = new ImageLoader(APIManager.getInstance().getRequestQueue(), new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                BitmapDrawable drawable = lruCache.get(url);
                // Returning null on a miss makes Volley fetch the image over the network.
                return drawable == null ? null : drawable.getBitmap();
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                RecyclingBitmapDrawable drawable = new RecyclingBitmapDrawable(context.getResources(), bitmap);
                drawable.setIsCached(true);
                lruCache.put(url, drawable);
            }
        });
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public void clearCache() {
        // Both checks allow clearing before init has run. The cache is emptied, but the loader is
        // kept.
        if (lruCache != null) {
            lruCache.evictAll();
        }
        if (imageCache != null) {
            imageCache.clear();
        }
    }
}

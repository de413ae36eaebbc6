/*
 * Image-loading listener for one page of the full-screen image pager that hides the page's
 * progress bar once loading ends. onLoadingStarted records in cacheHit whether the URI was already
 * in the memory cache or had an existing disk-cache file, and onLoadingComplete reads that flag.
 * On a cache hit the listener evicts the URI from both caches and displays it again into the same
 * PhotoView, so the cached copy gives way to a fresh load. Otherwise it just hides the progress
 * bar.
 */
package app.ui.listener;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.zalnodex.activity.FullScreenImageActivity;
import com.zalnodex.manager.BrandManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;

import uk.co.senab.photoview.PhotoView;

public class ImageLoadStateListener extends SimpleImageLoadingListener {
    public final FullScreenImageActivity.ImagePagerAdapter host;
    /**
     * Set by onLoadingStarted and read by onLoadingComplete, so it relies on the loader calling
     * started before complete for the same URI.
     */
    public boolean cacheHit;
    public final PhotoView photoView;
    public final ProgressBar progressBar;

    public ImageLoadStateListener(FullScreenImageActivity.ImagePagerAdapter host, PhotoView photoView, ProgressBar progressBar) {
        this.host = host;
        this.photoView = photoView;
        this.progressBar = progressBar;
    }

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (this.cacheHit) {
            // Drop the cached copy and load the image again
            MemoryCacheUtils.removeFromCache(imageUri, ImageLoader.getInstance().getMemoryCache());
            DiskCacheUtils.removeFromCache(imageUri, ImageLoader.getInstance().getDiscCache());
            // The nested listener hides the progress bar on success, and on failure also swaps in
            // the brand placeholder image; its started and cancelled callbacks do not touch the
            // bar.
            ImageLoader.getInstance().displayImage(imageUri, this.photoView, this.host.activity.displayOptions, new ImageLoadingListener() {
                public final void onLoadingStarted(String imageUri, View view) {
                }

                public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    ImageLoadStateListener.this.photoView.setImageResource(BrandManager.getInstance().getImagePlaceHolder());
                    ImageLoadStateListener.this.progressBar.setVisibility(View.GONE);
                }

                public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                    ImageLoadStateListener.this.progressBar.setVisibility(View.GONE);
                }

                public final void onLoadingCancelled(String imageUri, View view) {
                }
            });
            // Returning here leaves the bar visible until the reload reports success or failure.
            return;
        }
        this.progressBar.setVisibility(View.GONE);
    }

    public final void onLoadingStarted(String imageUri, View view) {
        boolean existsOnDisk = false;
        // A memory hit skips the disk lookup; for example, no memory key plus findInCache
        // returning null gives cacheHit false.
        this.cacheHit = !MemoryCacheUtils.findCacheKeysForImageUri(imageUri, ImageLoader.getInstance().getMemoryCache()).isEmpty();
        if (!this.cacheHit) {
            File cachedFile = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiscCache());
            if (cachedFile != null) {
                existsOnDisk = cachedFile.exists();
            }
            this.cacheHit = existsOnDisk;
        }
    }
}

/*
 * Wraps the Universal Image Loader singleton. init installs a global configuration whose default
 * options come from getImageLoaderDisplayOptions. The displayImage overloads forward to
 * ImageLoader with either options the caller supplies or freshly built defaults. The three option
 * builders share memory and disk caching, exact scaling and RGB_565 bitmaps; they differ only in
 * the placeholder shown while loading and on failure. ImageLoader needs its configuration before
 * it can display anything, so init has to run first.
 */
package com.zalnodex.manager;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.zalnodex.MainApplication;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderManager {
    public static ImageLoaderManager instance;

    public static ImageLoaderManager getInstance() {
        if (instance == null) {
            instance = new ImageLoaderManager();
        }
        return instance;
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions displayImageOptions) {
        ImageLoader.getInstance().displayImage(uri, imageView, displayImageOptions);
    }

    public DisplayImageOptions getImageLoaderDisplayOptions() {
        // RGB_565 stores two bytes per pixel instead of four and has no alpha channel, which
        // halves bitmap memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(BrandManager.getInstance().getImagePlaceHolder())
                .showImageOnFail(BrandManager.getInstance().getImagePlaceHolder())
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return options;
    }

    /**
     * Same settings as the default options, but the caller's drawable serves as the placeholder
     * for both loading and failure.
     */
    public DisplayImageOptions getProfileImageLoaderDisplayOptions(Drawable placeholderResource) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(placeholderResource)
                .showImageOnFail(placeholderResource)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return options;
    }

    /**
     * Same settings as the default options, but with the square placeholder from BrandManager.
     */
    public DisplayImageOptions getSquareImageLoaderDisplayOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnLoading(BrandManager.getInstance().getImageSquarePlaceHolder())
                .showImageOnFail(BrandManager.getInstance().getImageSquarePlaceHolder())
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return options;

    }

    public void init() {
        // Threads run at priority 3, which is NORM_PRIORITY 5 minus 2. LIFO order loads the most
        // recently requested images first. The memory cache keeps one decoded size per URI, and
        // disk cache files are named by the MD5 of the URI.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(MainApplication.getInstance())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(getImageLoaderDisplayOptions())
                .build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    public void displayImage(String uri, ImageView imageView) {
        // Builds new default options on every call instead of reusing the ones given to the
        // configuration.
        ImageLoader.getInstance().displayImage(uri, imageView, getImageLoaderDisplayOptions());
    }

    public void displayImage(String uri, ImageView imageView, ImageLoadingListener listener) {
        ImageLoader.getInstance().displayImage(uri, imageView, getImageLoaderDisplayOptions(), listener);
    }
}

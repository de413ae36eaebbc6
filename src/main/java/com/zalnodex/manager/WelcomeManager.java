/*
 * Picks, from startup's list, the first welcome image whose validStart and validEnd window covers
 * now. It downloads that image to one PNG file in the app's files directory and keeps its path and
 * show times in prefs. getWelcomeImage then decodes that file only while now falls inside the
 * saved startShow and endShow times.
 */
package com.zalnodex.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zalnodex.MainApplication;
import com.zalnodex.network.model.motherlode.startup.StartUpModel;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.PrefsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The welcome image of the splash screen. Of startup's welcome images, the one valid now is
 * downloaded and kept; it is shown between its startShow and endShow (epoch seconds).
 */
public class WelcomeManager {

    public static final String TAG = "WelcomeManager";
    private static final String FILE_NAME = "welcome_image.png";
    private static final String PREF_PATH = "welcome_image_path";
    private static final String PREF_START = "welcome_image_start";
    private static final String PREF_END = "welcome_image_end";

    private static WelcomeManager instance;

    public static synchronized WelcomeManager getInstance() {
        if (instance == null) {
            instance = new WelcomeManager();
        }
        return instance;
    }

    private static long seconds(String value) {
        try {
            // A null or non-numeric value throws and becomes -1, which callers treat as invalid.
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return -1;
        }
    }

    private File getFile() {
        return new File(MainApplication.getInstance().getFilesDir(), FILE_NAME);
    }

    public Bitmap getWelcomeImage() {
        long now = System.currentTimeMillis() / 1000;
        long start = seconds(PrefsManager.getString(PREF_START, ""));
        long end = seconds(PrefsManager.getString(PREF_END, ""));
        File file = getFile();
        // The window includes its start and excludes its end. Example: start 1000 and end 2000
        // shows the image at 1999 but not at 2000. Empty prefs give -1, so nothing is shown.
        if (!file.exists() || start < 0 || end < 0 || now < start || now >= end) {
            return null;
        }
        // BitmapFactory returns null if the file cannot be decoded, so callers still need to
        // handle null here.
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    public void saveWelcomeImage(List<StartUpModel.WelcomeImage> welcomeImages) {
        if (welcomeImages == null) {
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        for (final StartUpModel.WelcomeImage image : welcomeImages) {
            // A non-numeric validStart becomes -1 and passes the check. A non-numeric validEnd
            // becomes -1 and is skipped, since now >= -1.
            if (TextUtils.isEmpty(image.path) || seconds(image.validStart) > now || now >= seconds(image.validEnd)) {
                continue;
            }
            // The same image is already on disk, so only its show times are refreshed and nothing
            // is downloaded.
            if (TextUtils.equals(image.path, PrefsManager.getString(PREF_PATH, null)) && getFile().exists()) {
                keepTimes(image);
                return;
            }
            // Only the first matching image is handled. If the download fails, the file and prefs
            // keep their previous values.
            ImageLoader.getInstance().loadImage(image.path, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Overwrites the previous file as a PNG at quality 100. The path and times are
                    // saved only after the write succeeds.
                    try (FileOutputStream out = new FileOutputStream(getFile())) {
                        loadedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                        PrefsManager.putString(PREF_PATH, image.path);
                        keepTimes(image);
                    } catch (Exception e) {
                        LogUtil.ERROR(TAG, e, "saveWelcomeImage");
                    }
                }
            });
            return;
        }
    }

    private void keepTimes(StartUpModel.WelcomeImage image) {
        // The show window is saved, not the validity window that was used to choose the image.
        PrefsManager.putString(PREF_START, image.startShow);
        PrefsManager.putString(PREF_END, image.endShow);
    }
}

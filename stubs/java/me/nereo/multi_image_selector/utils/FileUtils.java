// Stand-in for multi-image-selector's me.nereo.multi_image_selector.utils.FileUtils: the file a
// camera picture is written to.
package me.nereo.multi_image_selector.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /** A new empty JPEG file in the app's pictures folder (its cache folder when there is none). */
    public static File createTmpFile(Context context, int index) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null || (!dir.exists() && !dir.mkdirs())) {
            dir = context.getCacheDir();
        }
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        try {
            return File.createTempFile("multi_image_" + stamp + "_" + index + "_", ".jpg", dir);
        } catch (IOException e) {
            return new File(dir, "multi_image_" + stamp + "_" + index + ".jpg");
        }
    }
}

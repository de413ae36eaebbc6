/*
 * Loads an image from a URL into an ImageView through a file cache in the context's cache
 * directory, named by MDUtils.getMD5Str of the path. The background task downloads only when the
 * file is missing, then decodes it. On a failed decode it deletes the file and downloads once
 * more. The result is set on the view on the main thread, or logged if it is still null.
 * clearCachedImage empties that cache directory.
 */
package com.lorbebex.account.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.lorbebex.account.api.API;
import com.lorbebex.account.config.Constants;

import java.io.File;

public class SimpleImageUtils {

    public static void displayImage(Context context, final String path, final ImageView imageView) {
        final File file = new File(context.getCacheDir(), MDUtils.getMD5Str(path));
        AsyncTask<Void, Void, Bitmap> aTask = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... params) {
                // A cached file is reused without checking whether the remote image has changed.
                if(!file.exists()){
                    API.download(path, file.getAbsoluteFile());
                }
                Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
                if(bm == null){
                    // cached file is unreadable, download it again
                    if(file.exists()){
                        file.delete();
                    }
                    API.download(path, file.getAbsoluteFile());
                    bm = BitmapFactory.decodeFile(file.getAbsolutePath());
                }
                return bm;
            }

            @Override
            protected void onPostExecute(Bitmap bm) {
                if(bm!=null){
                    imageView.setImageBitmap(bm);
                }else{
                    Log.e(Constants.logTag, "Fail to display image : " + path);
                }

            }
        };

        aTask.execute();
    }

    public static void clearCachedImage(Context context) {
        File[] files = context.getCacheDir().listFiles();
        // Deletes every file directly in the cache directory, not only the images stored by
        // displayImage; subdirectories that aren't empty remain.
        for (File f : files) {
            f.delete();
        }
    }
}

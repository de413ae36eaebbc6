/*
 * Shows a VideoView that starts playing the URL from the fragment arguments, if there is one. A
 * button opens a dialog listing the demo video paths, and a click on a row goes to a
 * Demo360ItemClickListener. Demo360VideoLoader is the background task for a download: it resolves
 * a bare path against the current API server and streams the response into a file. Then, on the
 * main thread, it hides the progress bar and plays the cached file at filePath. onDestroyView
 * cancels any task held in videoLoader, and the loader checks that the activity or view still
 * exists before touching it.
 */
package com.zalnodex.fragment.page.vr;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;

import com.zalnodex.R;
import com.zalnodex.fragment.base.BaseNavigationFragment;
import com.zalnodex.manager.APIManager;
import com.zalnodex.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.vr.demo360.Demo360ErrorToast;
import app.vr.demo360.Demo360ItemClickListener;

/**
 * The 360 video demo (menu 900009): plays the video it was opened with; "choose" lists the demo
 * videos, which are downloaded to a cache file before they play.
 */
public class Demo360Fragment extends BaseNavigationFragment {

    public static final String TAG = "Demo360Fragment";
    /**
     * Bundle key for the DATATYPE stored by newInstance.
     */
    public static final String ARG_DATA_TYPE = "arg_data_type";

    /**
     * The demo videos, paths on the API domain.
     */
    public static final String[] LIST_VIDEOS = new String[]{
            "video/demo360_city.mp4",
            "video/demo360_harbour.mp4",
            "video/demo360_mountain.mp4"
    };

    /**
     * VIDEO is the only value; newInstance stores it under ARG_DATA_TYPE.
     */
    public enum DATATYPE {
        VIDEO
    }

    public ProgressBar progressBar;
    public VideoView videoView;
    /**
     * Held so that onDestroyView can cancel a download still in progress.
     */
    public AsyncTask<String, Void, Boolean> videoLoader;
    /**
     * A path in the cache dir, set in onViewCreated; onPostExecute plays the file at this path.
     */
    public String filePath;

    /**
     * The player needs Android 4.4 or later.
     */
    public static boolean isEnable() {
        // KITKAT is API level 19.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Throws UnsupportedOperationException below KitKat, so callers check isEnable first. The data
     * type and URL are written into the Bundle passed in, so args must not be null.
     */
    public static Demo360Fragment newInstance(Bundle args, DATATYPE dataType, String url) {
        if (!isEnable()) {
            throw new UnsupportedOperationException("360 video needs Android 4.4");
        }
        args.putSerializable(ARG_DATA_TYPE, dataType);
        args.putString(ARG_URL, url);
        Demo360Fragment fragment = new Demo360Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_demo360;
    }

    @Override
    public boolean isShowActionbarBackArrow() {
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Turns on the options menu callbacks for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void updateDataByNetwork() {
    }

    @Override
    public void updateDataByLocal() {
    }

    @Override
    public void onViewCreated(View rootView) {
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_demo360);
        videoView = (VideoView) rootView.findViewById(R.id.vv_demo360);
        // One fixed file name, so each download overwrites the previous one.
        filePath = new File(getContext().getCacheDir(), "demo360.mp4").getPath();

        rootView.findViewById(R.id.btn_demo360_choose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row shows one LIST_VIDEOS path, and the click listener gets this fragment.
                new AlertDialog.Builder(getContext())
                        .setItems(LIST_VIDEOS, new Demo360ItemClickListener(Demo360Fragment.this))
                        .show();
            }
        });

        // With no arguments or no URL, the player stays idle until a video is chosen.
        String url = getArguments() == null ? null : getArguments().getString(ARG_URL);
        if (url != null) {
            videoView.setVideoURI(Uri.parse(url));
            videoView.start();
        }
    }

    @Override
    public void onDestroyView() {
        // cancel(true) interrupts the worker thread and makes isCancelled true, which ends the
        // copy loop. AsyncTask then calls onCancelled instead of onPostExecute, so nothing plays.
        if (videoLoader != null) {
            videoLoader.cancel(true);
        }
        super.onDestroyView();
    }

    /**
     * Downloads a demo video into the file given to execute, then plays it.
     */
    public class Demo360VideoLoader extends AsyncTask<String, Void, Boolean> {

        public final Demo360Fragment fragment = Demo360Fragment.this;
        public final String url;

        /**
         * Anything containing "://" is used as is. A bare path such as "video/demo360_city.mp4"
         * becomes the current server URL, then "/", then that path.
         */
        public Demo360VideoLoader(String url) {
            // A path without a scheme is on the API domain.
            this.url = url.contains("://") ? url : APIManager.getInstance().getCurrentServerUrl() + "/" + url;
        }

        @Override
        protected Boolean doInBackground(String... paths) {
            // Declared outside the try so that finally can disconnect on every path, failure
            // included.
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // Any status other than 200, redirects included, becomes an IOException and is
                // handled like a network failure.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode());
                }
                // paths[0] is the target file. Try-with-resources closes both streams even when a
                // read or write fails.
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(paths[0])) {
                    byte[] buffer = new byte[8192];
                    int read;
                    // Stops at the end of the stream or once the task is cancelled.
                    while ((read = in.read(buffer)) != -1 && !isCancelled()) {
                        out.write(buffer, 0, read);
                    }
                }
                return true;
            } catch (IOException e) {
                LogUtil.ERROR(TAG, "Demo360VideoLoader: " + e);
                // doInBackground runs off the main thread, so the error toast is posted to the UI
                // thread, and only while the fragment still has an activity.
                if (fragment.getActivity() != null) {
                    fragment.getActivity().runOnUiThread(new Demo360ErrorToast(this));
                }
                return false;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean loaded) {
            // The view may be gone by the time the download finishes; its widgets are not touched
            // then.
            if (fragment.getView() == null) {
                return;
            }
            // The progress bar is hidden on failure too; only a successful download starts
            // playback.
            fragment.progressBar.setVisibility(View.GONE);
            if (loaded) {
                fragment.videoView.setVideoPath(fragment.filePath);
                fragment.videoView.start();
            }
        }
    }
}

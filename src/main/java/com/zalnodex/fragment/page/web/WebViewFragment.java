/*
 * Hosts a custom web view with progress bars and a bottom control bar, and connects the page's
 * file chooser to the camera or gallery. onViewCreated reads the URL and title from the arguments
 * and binds the views. If the URL holds an auth-code placeholder, it asks for an auth code in the
 * background and hands the result to WebViewAuthObserver; otherwise it loads the page at once.
 * File-chooser requests store the web view's callback, then either launch the picker or ask for
 * permissions. Activity and permission results both end in deliverFileResult, which answers that
 * callback once. A screen on/off receiver, registered for the fragment's whole life, pauses and
 * resumes the fragment.
 */
package com.zalnodex.fragment.page.web;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalnodex.R;
import com.zalnodex.customview.CustomNestWebView;
import com.zalnodex.customview.WebViewControlBar;
import com.zalnodex.fragment.base.BaseNavigationFragment;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.OmoManager;
import com.zalnodex.manager.PermissionManager;
import com.zalnodex.receiver.ScreenReceiver;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.Utils;

import app.web.auth.WebViewAuthObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import me.nereo.multi_image_selector.utils.FileUtils;

public class WebViewFragment extends BaseNavigationFragment {
    public static final String TAG = WebViewFragment.class.getName();

    public String url;
    public ProgressBar loadingProgressBar;
    public ProgressBar progressBar;
    public View nonVideoLayout;
    public ViewGroup videoLayout;
    public CustomNestWebView webView;
    public CompositeDisposable disposables = new CompositeDisposable();

    public WebViewControlBar controlBar;
    public String title;
    public Disposable authDisposable;

    public static final int REQUEST_CODE_GALLERY = 200;
    public static final int REQUEST_CODE_PHOTO = 300;
    public File cameraPhotoFile;
    public ValueCallback<Uri[]> filePathCallback;

    /**
     * The filter starts with SCREEN_ON; the constructor adds SCREEN_OFF, so the receiver sees
     * both.
     */
    public final IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
    public final ScreenReceiver screenReceiver;


    public WebViewFragment() {
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                // Lifecycle methods are called directly, so the web view pauses when the screen
                // turns off and resumes when it turns on, without going through the fragment
                // manager.
                switch (intent.getAction()) {
                    case Intent.ACTION_SCREEN_OFF:
                        WebViewFragment.this.onPause();
                        break;
                    case Intent.ACTION_SCREEN_ON:
                        WebViewFragment.this.onResume();
                        break;
                }
            }
        };
    }

    @Override
    public boolean isShowActionbarBackArrow() {
        // The "arrow" argument defaults to true, and so does a fragment that has no arguments at
        // all.
        if (getArguments() != null) {
            return getArguments().getBoolean("arrow", true);
        }

        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Any result other than OK, including a cancel, sends null so the page's pending chooser
        // is answered; an OK result with another request code changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_GALLERY) {
                deliverFileResult(intent.getData());
            } else if (requestCode == REQUEST_CODE_PHOTO) {
                // The camera writes into the temp file made before launch, so a result is only
                // sent when that file exists as a regular file.
                if (cameraPhotoFile != null && cameraPhotoFile.isFile()) {

                    deliverFileResult(Uri.fromFile(cameraPhotoFile));
                }
            }
        } else {
            deliverFileResult((Uri)null);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the receiver lasts as long as the
        // fragment instance.
        getMainActivity().registerReceiver(screenReceiver, screenFilter);
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        getMainActivity().unregisterReceiver(screenReceiver);

        if (disposables != null) {
            // clear disposes every subscription added so far and leaves the container usable.
            disposables.clear();
        }

        if (webView != null) {
            getLifecycle().removeObserver(webView);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }

        // Undoes the brand colour set in onViewCreated for the same title.
        if (TextUtils.equals(title, getActivity().getResources().getString(R.string.ugc_header))) {
            BrandManager.getInstance().resetBrandTheme(getMainActivity());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogUtil.DEBUG(TAG,"onOptionsItemSelected");
        // Menu items are only handled while this fragment is visible.
        return isVisible() && super.onOptionsItemSelected(item);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Success needs at least one result, and all of them granted; an empty grantResults counts
        // as a denial. For example, results [GRANTED, DENIED] give false.
        boolean success = grantResults.length > 0;
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                success = false;
            }
        }

        if (success) {
            if (requestCode == PermissionManager.REQUEST_CODE_CAMERA_PHOTO) {
                LogUtil.DEBUG(TAG, "CAMERA permission has now been granted. Showing preview.");
                // The temp file is kept in cameraPhotoFile so onActivityResult can find the photo
                // after the camera returns.
                cameraPhotoFile = FileUtils.createTmpFile(getActivity(),0);
                Utils.startCamera(getActivity(), cameraPhotoFile, REQUEST_CODE_PHOTO);

            } else if (requestCode == PermissionManager.REQUEST_CODE_READ_ALBUM) {
                LogUtil.DEBUG(TAG, "READ_EXTERNAL_STORAGE permission is now granted. Showing gallery.");
                Utils.startGalleryPicker(this, REQUEST_CODE_GALLERY);
            }
        } else {
            LogUtil.DEBUG(TAG, "Requested permissions were denied.");
            PermissionManager.showAlertMessage(getActivity(), requestCode, true, null);
            // A denial still answers the page's chooser, with no file.
            deliverFileResult((Uri)null);
        }
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_webview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title from the arguments is set again on every resume.
        if (!TextUtils.isEmpty(title)) {
            setFragmentTitle(title);
        }

        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    public void onViewCreated(View root) {
        Bundle bundle = getArguments();

        if (bundle != null) {
            this.url = bundle.getString("arg_url", "");
            title = bundle.getString("arg_title", "");


            if (TextUtils.equals(title, getActivity().getResources().getString(R.string.ugc_header))) {
                BrandManager.getInstance().setActionBarBrandColor(getActivity(), "2");
            }
        }

        loadingProgressBar = root.findViewById(R.id.loadingIndicator);
        progressBar = root.findViewById(R.id.progressIndicator);
        nonVideoLayout = root.findViewById(R.id.nonvideoLayout);
        videoLayout = root.findViewById(R.id.videoLayout);
        webView = root.findViewById(R.id.wv);
        controlBar = root.findViewById(R.id.bottom_controller_bar);
        // The control bar is bound to the web view before loading, so progress callbacks can
        // refresh it.
        controlBar.setWebView(webView);

        Activity activity = getActivity();
        if (activity != null) {
            // The control bar is hidden for the title_my_qr screen.
            if (TextUtils.equals(title, activity.getResources().getString(R.string.title_my_qr))) {
                controlBar.setVisibility(View.GONE);
            }
        }

        webView.initConfig(nonVideoLayout, videoLayout, url);

        webView.setCustomerWebViewListener(new CustomerWebViewListener() {
            @Override
            public void onProgressChange(WebView view, int newProgress) {
                // Above 80 the loading spinner hides and at 100 the progress bar hides; at 85, for
                // example, only the spinner is gone.
                progressBar.setProgress(newProgress);
                if (newProgress > 80) {
                    loadingProgressBar.setVisibility(View.GONE);
                }
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                }

                controlBar.updateBottomController();
            }

            @Override
            public void onPressFileChoseFirst() {
                // The callback is taken before any launch or permission request, so whichever
                // result arrives later can answer it.
                filePathCallback = webView.getFilePathCallback();
                // Taking a photo needs camera, write and read storage permissions; if any one is
                // missing, permissions are requested and onRequestPermissionsResult continues the
                // flow.
                if (
                        PermissionManager.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) &&
                        PermissionManager.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        PermissionManager.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        ) {
                    cameraPhotoFile = FileUtils.createTmpFile(getActivity(),0);
                    Utils.startCamera(getActivity(), cameraPhotoFile, REQUEST_CODE_PHOTO);

                } else {
                    PermissionManager.requestPhotoShotPermission(WebViewFragment.this);
                }

            }

            @Override
            public void onPressFileChoseSecond() {
                filePathCallback = webView.getFilePathCallback();
                // The gallery needs only read-storage permission.
                if (PermissionManager.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    Utils.startGalleryPicker(WebViewFragment.this, REQUEST_CODE_GALLERY);
                } else {
                    PermissionManager.requestReadAlbumPermission(WebViewFragment.this);
                }
            }
        });

        if (webView != null) {
            // With this placeholder, loading waits for the auth code and is not started here.
            if (null != url && url.contains("code={authCode}")) {
                if (null == disposables) {
                    disposables = new CompositeDisposable();
                }

                // CompositeDisposable.remove also disposes the earlier auth subscription before a
                // new request is made.
                if (authDisposable != null) {
                    disposables.remove(authDisposable);
                    authDisposable = null;
                }


                OmoManager
                        .INSTANCE
                        .getAuthCode("OMO_APP_ID_PLACEHOLDER")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new WebViewAuthObserver(this));
            } else {
                LogUtil.DEBUG(TAG, "no needed getAuthCode | currentUrl: "+url);
                // No placeholder, so the page loads right away.
                loadPage();
            }
        }
    }

    public final void loadPage() {
        webView.loadUrl(url);
        // The web view is added as a lifecycle observer only once a page is loaded.
        getLifecycle().addObserver(webView);

        // Both indicators are shown again here and hidden by onProgressChange as loading goes on.
        progressBar.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * With url "h?code={authCode}&clientId={ClientId}", code "abc" and clientId "c1", the result
     * is "h?code=abc&clientId=c1"; a null or empty code gives "code=". Each replacement runs only
     * when its full key=placeholder pair is present, and replace changes every occurrence.
     */
    public final String fillPlaceholders(String url, String code, String clientId) {
        String result = url;
        if (url.contains("code={authCode}")) {
            result = result.replace("{authCode}", TextUtils.isEmpty(code) ? "" : code);
        }
        if (result.contains("clientId={ClientId}")) {
            result = result.replace("{ClientId}", clientId);
        }

        return result;
    }

    /**
     * A callback to pass the result back.
     *
     * @param uri
     * The location of the file selected (which can be camera or photo album)
     */
    public final void deliverFileResult(Uri uri)
    {
        // A null uri sends a null array, which the web view treats as no file chosen; the callback
        // is then cleared, so later calls do nothing until a new chooser request stores another
        // one.
        if (filePathCallback != null)
        {
            filePathCallback.onReceiveValue(null == uri ? null : new Uri[]{uri});
            filePathCallback = null;
        }
    }

    @Override
    public void updateDataByLocal() {
        //no-op
    }

    @Override
    public void updateDataByNetwork() {
        //no-op
    }
}

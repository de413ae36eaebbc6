/*
 * Hosts a web view inside an article listing page and connects it to Android for file uploads,
 * permissions and screen state. onViewCreated inflates the web layout, reads url and title from
 * the arguments, and ties the control bar and progress bars to page progress. It then either loads
 * the url directly or, when the url holds a code={authCode} placeholder, first fetches an auth
 * code on an io thread and hands the result to an AuthCodeObserver with the web view. A page
 * file-chooser request stores its callback in filePathCallback and may pass through
 * onRequestPermissionsResult. It then starts the camera or gallery and ends in onActivityResult,
 * which answers through deliverFileChooserResult. A screen on/off receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.zalnodex.fragment.page.listing;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.zalnodex.fragment.page.web.CustomerWebViewListener;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.OmoManager;
import com.zalnodex.manager.PermissionManager;
import com.zalnodex.receiver.ScreenReceiver;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.Utils;

import app.fragment.web.auth.observer.AuthCodeObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import me.nereo.multi_image_selector.utils.FileUtils;

public class WebArticleListFragment extends ArticleListFragment {

    public static final String ARG_BACK_ARROW = "arrow";

    public static final String TAG = WebArticleListFragment.class.getName();
    public static final int REQUEST_CODE_GALLERY = 200;
    public static final int REQUEST_CODE_PHOTO = 300;
    public String title;
    public String url;
    public CustomNestWebView webView;

    public WebViewControlBar controlBar;
    public ProgressBar loadingProgressBar;
    public ProgressBar progressBar;
    public ValueCallback<Uri[]> filePathCallback;
    public File cameraPhotoFile;

    public View nonVideoLayout;
    public ViewGroup videoContainer;
    /**
     * Cleared in onDestroy; onViewCreated recreates it if null before using it.
     */
    public CompositeDisposable disposables = new CompositeDisposable();
    public Disposable authDisposable;

    public final IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
    public final ScreenReceiver screenReceiver;

    {
        // Runs at construction, adding screen-off to a filter that already matches screen-on, and
        // builds the receiver so the final field is set before onCreate registers it.
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);

                // Screen off and on are forwarded straight to this fragment's own onPause and
                // onResume, so onResume reapplies the title when the screen comes back on; other
                // actions are ignored.
                switch (intent.getAction()) {
                    case Intent.ACTION_SCREEN_OFF:
                        WebArticleListFragment.this.onPause();
                        break;
                    case Intent.ACTION_SCREEN_ON:
                        WebArticleListFragment.this.onResume();
                        break;
                }
            }
        };
    }

    @Override
    public boolean isShowActionbarBackArrow() {
        // Shows the arrow when there are no arguments or when the "arrow" key is absent.
        return getArguments() == null || getArguments().getBoolean(ARG_BACK_ARROW, true);
    }

    @Override
    public void updateDataByNetwork() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result that is not OK, for any request code, delivers null so the page's pending
        // chooser is cancelled rather than left waiting.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_GALLERY:
                    Uri fileUri = data.getData();
                    deliverFileChooserResult(fileUri);
                    break;
                case REQUEST_CODE_PHOTO:
                    // The photo is delivered only if the camera wrote a file at the path created
                    // before launch; otherwise nothing is delivered and the callback stays stored.
                    if (cameraPhotoFile != null && cameraPhotoFile.isFile()) {
                        deliverFileChooserResult(Uri.fromFile(cameraPhotoFile));
                    }
                    break;
            }
        } else {
            deliverFileChooserResult(null);
        }
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // Enables options-menu callbacks so that onOptionsItemSelected is reached.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pairs with unregisterReceiver in onDestroy; Android throws if a receiver that was never
        // registered is unregistered, so the two must stay in matching lifecycle methods.
        getMainActivity().registerReceiver(screenReceiver, screenFilter);
    }

    @Override
    public void onDestroy() {
        getMainActivity().unregisterReceiver(screenReceiver);

        if (disposables != null) {
            disposables.clear();
        }
        if (webView != null) {
            // Undoes the addObserver made in onViewCreated.
            getLifecycle().removeObserver(webView);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (webView != null) {
            // Child views are removed before destroy, and the web view is torn down after
            // super.onDetach, so it must not be used afterwards.
            webView.removeAllViews();
            webView.destroy();
        }

        // Restores the brand theme only for the page whose title matched the ugc header, mirroring
        // the brand colour set in onViewCreated.
        if (TextUtils.equals(title, getActivity().getResources().getString(R.string.ugc_header))) {
            BrandManager.getInstance().resetBrandTheme(getMainActivity());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogUtil.DEBUG(TAG, "onOptionsItemSelected");
        // When the fragment is not visible this returns false without asking the superclass,
        // leaving the item to other handlers.
        return isVisible() && super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The loop then clears the flag for any entry not granted; for example, results {GRANTED,
        // DENIED} give false.
        boolean allPermissionsGranted = grantResults.length > 0;
        // With an empty results array the request counts as not granted.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
            }
        }


        if (allPermissionsGranted) {
            // All Permissions granted. Handle the action.
            switch (requestCode) {
                case PermissionManager.REQUEST_CODE_CAMERA_PHOTO:
                    // Received permission result for camera permission.
                    LogUtil.DEBUG(TAG, "CAMERA permission has now been granted. Showing preview.");
                    // Start camera preview Activity.
                    cameraPhotoFile = FileUtils.createTmpFile(getActivity(), 0);
                    // The temp file is kept in cameraPhotoFile so that onActivityResult can check
                    // it and deliver it when the REQUEST_CODE_PHOTO result returns.
                    Utils.startCamera(getActivity(), cameraPhotoFile,REQUEST_CODE_PHOTO);
                    break;
                case PermissionManager.REQUEST_CODE_READ_ALBUM:
                    // Receive permission result for External storage permission.
                    LogUtil.DEBUG(TAG, "READ_EXTERNAL_STORAGE permission is now granted. Showing gallery.");
                    Utils.startGalleryPicker(this, REQUEST_CODE_GALLERY);
                    break;
            }
        } else {
            // One or more permissions have been denied
            LogUtil.DEBUG(TAG, "Requested permissions were denied.");
            // After the alert, null is delivered so the page's chooser is closed instead of
            // waiting.
            PermissionManager.showAlertMessage(getActivity(), requestCode, true, null);
            deliverFileChooserResult(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(title)) {
            // Reapplies the title on each resume, including resumes triggered by the screen
            // receiver; an empty title keeps whatever title was already set.
            setFragmentTitle(title);
        }
    }

    @Override
    public void onViewCreated(View view) {
        Bundle bundle = getArguments();
        // The web layout replaces anything already in the extra container, so a repeated
        // onViewCreated does not stack a second copy; the findViewById calls below rely on it
        // being added first.
        ViewGroup viewGroup = view.findViewById(R.id.fragment_another_extra_container);
        View viewContentState = LayoutInflater.from(getContext())
                .inflate(R.layout.fragment_article_list_webview, null, false);
        viewGroup.removeAllViews();
        viewGroup.addView(viewContentState);
        viewGroup.setVisibility(View.VISIBLE);

        if (bundle != null) {
            // Missing keys read as empty strings rather than null.
            url = bundle.getString("arg_url", "");
            title = bundle.getString("arg_title", "");
            if (TextUtils.equals(title, getActivity().getResources().getString(R.string.ugc_header))) {
                BrandManager.getInstance().setActionBarBrandColor(getActivity(),"2");
            }
        }

        loadingProgressBar = view.findViewById(R.id.loadingIndicator);
        progressBar = view.findViewById(R.id.progressIndicator);
        nonVideoLayout = view.findViewById(R.id.nonvideoLayout);
        videoContainer = (ViewGroup) view.findViewById(R.id.videoLayout);
        webView = (CustomNestWebView) view.findViewById(R.id.wv);

        controlBar = (WebViewControlBar) view.findViewById(R.id.bottom_controller_bar);
        // The control bar gets the web view here, before the progress listener starts calling
        // updateBottomController.
        controlBar.setWebView(webView);

        webView.initConfig(nonVideoLayout, videoContainer, url);
        webView.setCustomerWebViewListener(new CustomerWebViewListener() {
            @Override
            public void onPressFileChoseFirst() {
                // The callback is captured before any permission request or activity launch, so
                // every later result path can reach it through deliverFileChooserResult.
                filePathCallback = webView.getFilePathCallback();
                // The camera path needs all three permissions; if any is missing, the request's
                // outcome is handled in onRequestPermissionsResult instead.
                if (PermissionManager.checkSelfPermission(getActivity(), Manifest.permission.CAMERA)
                        && PermissionManager.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        && PermissionManager.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    cameraPhotoFile = FileUtils.createTmpFile(getActivity(), 0);
                    Utils.startCamera(getActivity(), cameraPhotoFile,REQUEST_CODE_PHOTO);
                } else {
                    PermissionManager.requestPhotoShotPermission(WebArticleListFragment.this);
                }
            }

            @Override
            public void onPressFileChoseSecond() {
                filePathCallback = webView.getFilePathCallback();
                if (!PermissionManager.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    PermissionManager.requestReadAlbumPermission(WebArticleListFragment.this);
                } else {
                    Utils.startGalleryPicker(WebArticleListFragment.this, REQUEST_CODE_GALLERY);
                }
            }

            @Override
            public void onProgressChange(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // For example, progress 50 shows both indicators, 90 hides the spinner but keeps
                // the bar, and 100 hides both.
                if (newProgress > 80) {
                    loadingProgressBar.setVisibility(View.GONE);
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    loadingProgressBar.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                }
                controlBar.updateBottomController();
            }
        });
        // Lets the web view follow lifecycle events; it is removed again in onDestroy.
        getLifecycle().addObserver(webView);

        progressBar.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.VISIBLE);
        if (webView != null) {
            String currentUrl = url;
            // Only a url holding the code={authCode} placeholder waits for an auth code; a null
            // url, or one without the placeholder, is loaded directly.
            if (currentUrl == null || !currentUrl.contains("code={authCode}")) {
                LogUtil.DEBUG(TAG, "no needed getAuthCode | currentUrl: " + currentUrl);
                webView.loadUrl(currentUrl);
            } else {


                //delete old auth code disposable
                if (disposables == null) {
                    disposables = new CompositeDisposable();
                }
                // Drops the previous auth subscription's handle from the composite before a new
                // request is made.
                if (authDisposable != null) {
                    disposables.remove(authDisposable);
                    authDisposable = null;
                }


                String appId = null;
                // appId stays null when the url is empty or has no appId query parameter, and that
                // null is passed to getAuthCode.
                if (!TextUtils.isEmpty(currentUrl)) {
                    Uri uri = Uri.parse(currentUrl);
                    if (uri != null) {
                        appId = uri.getQueryParameter("appId");
                    }
                }


                // The request runs on the io scheduler and its result is observed on the main
                // thread, where the observer receives this fragment and the web view.
                OmoManager.INSTANCE.getAuthCode(appId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new AuthCodeObserver(this, webView));
            }
        }


        // getBundleData and createBreakingNews run only after the web view is set up and its load
        // or auth request has started.
        getBundleData();
        createBreakingNews(view);
    }

    public final void deliverFileChooserResult(Uri uri) {
        if (filePathCallback != null) {
            // A null uri reaches the page as a null array, which WebView treats as cancelling the
            // chooser; the field is then cleared so each callback is answered at most once.
            filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
            filePathCallback = null;
        }
    }

    public static String fillFragmentUrlPlaceholders(WebArticleListFragment fragment, String url, String authCode, @NonNull String clientId) {
        // Static access to the instance method, with the same arguments and the same result.
        return fragment.fillUrlPlaceholders(url, authCode, clientId);
    }

    public static String getLogTag() {
        return TAG;
    }

    public final String fillUrlPlaceholders(String url, String authCode, @NonNull String clientId) {
        String newUrl;
        // For example, "a?code={authCode}&clientId={ClientId}" with authCode "x1" and clientId
        // "c2" becomes "a?code=x1&clientId=c2", and a null or empty authCode leaves "code=". Both
        // checks look at the original url, replace changes every occurrence of the token, and url
        // must not be null.
        if (url.contains("code={authCode}")) {
            newUrl = url.replace("{authCode}", TextUtils.isEmpty(authCode) ? "" : authCode);
        } else {
            newUrl = url;
        }
        if (url.contains("clientId={ClientId}")) {
            newUrl = newUrl.replace("{ClientId}", clientId);
        }
        return newUrl;
    }


}

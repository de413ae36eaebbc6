/*
 * Completes a web view's URL once an auth code arrives from an RxJava stream, then loads the page.
 * On success the code, and on error an empty string, is filled into the URL's placeholders along
 * with the client id, and the result replaces the fragment's url. Both paths do nothing when the
 * URL is empty or the web view is null. onSubscribe keeps the subscription as authDisposable and
 * adds it to the fragment's disposables.
 */
package app.web.auth;

import android.text.TextUtils;

import com.zalnodex.fragment.page.web.WebViewFragment;
import com.zalnodex.manager.OmoManager;
import com.zalnodex.utils.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class WebViewAuthObserver implements Observer {
    public final WebViewFragment fragment;

    public WebViewAuthObserver(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable d) {
        fragment.disposables.add(fragment.authDisposable = d);
    }

    @Override
    public void onNext(Object o) {
        String authCode = (String)o;
        if (!TextUtils.isEmpty(fragment.url)) {
            if (fragment.webView != null) {
                fragment.url = fragment.fillPlaceholders(fragment.url, authCode, OmoManager.INSTANCE.getClientId());
                LogUtil.DEBUG(WebViewFragment.TAG,
                        "getAuthCode success | Formatted link: " + fragment.url);
                fragment.loadPage();
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        if (!TextUtils.isEmpty(fragment.url)) {
            if (fragment.webView != null) {
                fragment.url = fragment.fillPlaceholders(fragment.url, "", OmoManager.INSTANCE.getClientId());
                LogUtil.ERROR(WebViewFragment.TAG,
                        "getAuthCode error | Formatted link: " + fragment.url);
                fragment.loadPage();
            }
        }
    }

    @Override
    public void onComplete() {

    }
}

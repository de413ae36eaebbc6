/*
 * Turns an auth-code stream into a page load. A code, or an empty code after an error, fills the
 * fragment URL's placeholders together with the client id, and the web view loads the result.
 */
package app.fragment.web.auth.observer;

import com.zalnodex.customview.CustomNestWebView;
import com.zalnodex.fragment.page.listing.WebArticleListFragment;
import com.zalnodex.manager.OmoManager;
import com.zalnodex.utils.LogUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Loads a web list page once its auth code is known; without one the placeholders are filled
 * empty.
 */
public class AuthCodeObserver implements Observer<String> {
    public final WebArticleListFragment fragment;
    public final CustomNestWebView webView;

    public AuthCodeObserver(WebArticleListFragment fragment, CustomNestWebView webView) {
        this.fragment = fragment;
        this.webView = webView;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The subscription is kept both in the fragment's shared container and in authDisposable,
        // so the fragment can dispose it alone or along with the rest.
        fragment.disposables.add(fragment.authDisposable = d);
    }

    @Override
    public void onNext(String authCode) {
        // Every emitted code triggers a load, so a stream that emits twice loads the page twice.
        load(authCode);
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.ERROR(WebArticleListFragment.getLogTag(), "getAuthCode error: " + e);
        // An error still loads the page instead of leaving the web view blank.
        load("");
    }

    /**
     * Completing without a value loads nothing.
     */
    @Override
    public void onComplete() {
    }

    public final void load(String authCode) {
        String url = WebArticleListFragment.fillFragmentUrlPlaceholders(fragment, fragment.url, authCode,
                OmoManager.INSTANCE.getClientId());
        LogUtil.DEBUG(WebArticleListFragment.getLogTag(), "Formatted link: " + url);
        webView.loadUrl(url);
    }
}

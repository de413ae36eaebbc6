/*
 * A lazily created singleton, configured by serviceUpdate from startup's adecCoupon section: the
 * enable flag, the coupon and auth hosts, and the token lifetime. requestCoupon sets the host and
 * the stored app token and calls the coupon API. Without a token it goes to requestAuth, which
 * saves a new token with an expiry and re-enters requestCoupon. An AuthorizedException from the
 * coupon API clears the token and retries once with retryAuth false. onClick opens a coupon
 * through its deep link or its web page.
 */
package com.zalnodex.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.adec.AuthCallback;
import com.nd.adec.AuthManager;
import com.nd.adec.AuthTokenManager;
import com.nd.adec.AuthorizedException;
import com.nd.adec.model.request.AuthRequest;
import com.nd.adec.model.response.AuthDateModel;
import com.nd.ecoupon.CouponCallback;
import com.nd.ecoupon.CouponManager;
import com.nd.ecoupon.model.request.CouponRequest;
import com.nd.ecoupon.model.response.CouponDateModel;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.startup.StartUpModel;
import com.zalnodex.utils.LogUtil;

/**
 * Coupons of the ad exchange (startup's adecCoupon: coupon API, auth API, token lifetime in
 * seconds). A coupon request first gets an app token from the auth API when none is kept, and
 * gets a new one once if the coupon API refuses the kept one.
 */
public class ADECManager {

    public static final String TAG = "ADECManager";
    /**
     * Used when startup gives no interval or one that is not a whole number.
     */
    private static final long DEFAULT_TOKEN_SECONDS = 3600;

    private static ADECManager instance;

    private boolean enable;
    private String apiHost;
    private String authHost;
    /**
     * In seconds; converted to an expiry time in milliseconds when a token is saved.
     */
    private long tokenSeconds = DEFAULT_TOKEN_SECONDS;

    public static synchronized ADECManager getInstance() {
        if (instance == null) {
            instance = new ADECManager();
        }
        return instance;
    }

    public void serviceUpdate(StartUpModel model) {
        StartUpModel.ADECCoupon adecCoupon;
        try {
            // A missing service section throws here and is treated as no coupon config.
            adecCoupon = model.service.adecCoupon;
        } catch (Exception e) {
            adecCoupon = null;
        }
        if (adecCoupon == null) {
            // With no coupon config the manager is disabled but keeps any hosts and lifetime set
            // earlier.
            enable = false;
            return;
        }
        enable = Boolean.parseBoolean(adecCoupon.enable);
        apiHost = toHost(adecCoupon.api, true);
        authHost = toHost(adecCoupon.auth, false);
        try {
            // For example, "1800" keeps tokens for 30 minutes, while "abc" or null falls back to
            // 3600.
            tokenSeconds = Long.parseLong(adecCoupon.interval);
        } catch (Exception e) {
            tokenSeconds = DEFAULT_TOKEN_SECONDS;
        }
    }

    public boolean isEnable() {
        return enable;
    }

    /**
     * "host[:port]" of an address that may be given with its scheme; the scheme is applied to the
     * coupon or auth requests.
     */
    private static String toHost(String address, boolean coupon) {
        // Empty values and values without a scheme are returned unchanged and leave the scheme as
        // it was.
        if (TextUtils.isEmpty(address) || !address.contains("://")) {
            return address;
        }
        Uri uri = Uri.parse(address);
        if (coupon) {
            CouponRequest.setScheme(uri.getScheme());
        } else {
            AuthRequest.setScheme(uri.getScheme());
        }
        return uri.getEncodedAuthority();
    }

    public void requestCoupon(final Context context, final CouponRequest couponRequest, final CouponCallback callback) {
        // The public entry point; it allows one token renewal.
        requestCoupon(context, couponRequest, callback, true);
    }

    private void requestCoupon(final Context context, final CouponRequest couponRequest, final CouponCallback callback, final boolean retryAuth) {
        // Without a configured host, the request keeps the host it already has.
        if (!TextUtils.isEmpty(apiHost)) {
            couponRequest.setHost(apiHost);
        }
        String token = AuthTokenManager.getAppToken(context);
        // With no stored token, one is fetched first, and requestAuth calls back here with the
        // same retry flag.
        if (TextUtils.isEmpty(token)) {
            requestAuth(context, couponRequest, callback, retryAuth);
            return;
        }
        couponRequest.setAppTokenValue(token);
        CouponManager.requestCoupon(couponRequest, new CouponCallback() {
            @Override
            public void onCouponLoaded(CouponDateModel couponDateModel) {
                callback.onCouponLoaded(couponDateModel);
            }

            @Override
            public void onCouponFailed(Throwable throwable) {
                // Only an authorization failure with the retry still allowed renews the token. The
                // second attempt passes false, so a second refusal reaches the caller.
                if (throwable instanceof AuthorizedException && retryAuth) {
                    AuthTokenManager.clearAppToken(context);
                    requestCoupon(context, couponRequest, callback, false);
                } else {
                    callback.onCouponFailed(throwable);
                }
            }
        });
    }

    private void requestAuth(final Context context, final CouponRequest couponRequest, final CouponCallback callback, final boolean retryAuth) {
        // Without an auth host, the no-argument AuthRequest is used.
        AuthRequest authRequest = TextUtils.isEmpty(authHost) ? new AuthRequest() : new AuthRequest(authHost);
        authRequest.setPackageValue(context.getPackageName());
        AuthManager.requestAuth(authRequest, new AuthCallback() {
            @Override
            public void onAuthLoaded(AuthDateModel authDateModel) {
                // A reply without a token fails the whole coupon request instead of calling
                // requestAuth again.
                if (TextUtils.isEmpty(authDateModel.getAppToken())) {
                    callback.onCouponFailed(new AuthorizedException("no app token"));
                    return;
                }
                // The expiry is now plus tokenSeconds × 1000 milliseconds; 3600 seconds gives one
                // hour from now.
                AuthTokenManager.saveAppToken(context, authDateModel, System.currentTimeMillis() + tokenSeconds * 1000);
                requestCoupon(context, couponRequest, callback, retryAuth);
            }

            @Override
            public void onAuthFailed(Throwable throwable) {
                LogUtil.ERROR(TAG, "requestAuth " + throwable);
                callback.onCouponFailed(throwable);
            }
        });
    }

    /**
     * Opens a coupon: its in-app deep link, else its web page.
     */
    public void onClick(Activity activity, ArticleListModel.ECoupon coupon) {
        if (activity == null || coupon == null) {
            return;
        }
        // A coupon marked in-app with a valid deep link opens inside the app. Otherwise a
        // non-empty web URL wins, and a valid deep link is the last choice for coupons not marked
        // in-app. When none of these applies, nothing happens.
        if (coupon.isInApp && DeepLinkManager.getInstance().isValidDeeplink(coupon.action)) {
            DeepLinkManager.getInstance().excuteReDirect(null, activity, coupon.action);
        } else if (!TextUtils.isEmpty(coupon.webURL)) {
            // ACTION_VIEW lets the system pick an app for the URL; when no app can handle it,
            // startActivity throws ActivityNotFoundException.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(coupon.webURL)));
        } else if (DeepLinkManager.getInstance().isValidDeeplink(coupon.action)) {
            DeepLinkManager.getInstance().excuteReDirect(null, activity, coupon.action);
        }
    }
}

/*
 * Shows the news list for the side menu's API path and mixes in beacon-based coupons when a beacon
 * is known. updateDataByNetwork shows a permission prompt view unless fine location is granted and
 * the GPS provider is on; otherwise it calls loadCouponsWithLocation, which asks for a location
 * and requests the news path. onRequestSuccess keeps the news and, when BeaconAdManager has a last
 * known beacon id, requests coupons with this fragment as the callback. onCouponLoaded then merges
 * news and coupons, while onCouponFailed or the no-beacon case lists news alone. Load-more pages
 * are parsed from JSON and appended to the news before the listing is rebuilt.
 */
package com.zalnodex.fragment.page.regional;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.nd.ecoupon.CouponCallback;
import com.nd.ecoupon.model.request.CouponRequest;
import com.nd.ecoupon.model.response.CouponDateModel;
import com.zalnodex.R;
import com.zalnodex.fragment.base.BaseArticleListFragment;
import com.zalnodex.logging.LoggingCentralTracker;
import com.zalnodex.manager.ADECManager;
import com.zalnodex.manager.BeaconAdManager;
import com.zalnodex.manager.GPSManager;
import com.zalnodex.manager.NxLocationManager;
import com.zalnodex.manager.PermissionManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.article.ArticleListResponseModel;
import com.zalnodex.network.model.motherlode.base.APIErrorException;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.exts.ArrayListUtils;
import com.zalnodex.utils.exts.model.CouponDataModelUtils;
import com.zalnodex.utils.exts.view.ViewGroupUtils;

import java.util.ArrayList;

public class RegionalNewsFragment extends BaseArticleListFragment implements CouponCallback {
    public static final String TAG = "RegionalNewsFragment";
    /**
     * Set by each onRequestSuccess and extended by onRequestLoadMoreSuccess.
     */
    public ArrayList<ArticleListModel> newsList;
    /**
     * Null until the first coupon response; each response replaces it wholesale.
     */
    public ArrayList<ArticleListModel> couponList;
    /**
     * Reused for each coupon request; only its beacon ids are set here, to the single last known
     * id.
     */
    public CouponRequest couponRequest = new CouponRequest(CouponRequest.PATH.COUPON);

    /**
     * Set the first time news loads, so the Bluetooth UI is shown once per instance.
     */
    public boolean bluetoothUiShown = false;
    /**
     * Set on the first permission request; after that a request is made again only while a
     * rationale is due.
     */
    private boolean locationPermissionRequested = false;

    @Override
    public boolean isShowActionbarBackArrow() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.DEBUG(TAG, "onActivityResult()" + Integer.toString(resultCode));
        if (requestCode == 2021) {
            // Only OK loads coupons; cancel just logs and leaves the current view, and other
            // result codes are ignored.
            switch (resultCode) {
                case Activity.RESULT_CANCELED:
                    LogUtil.DEBUG(TAG, "GPS: canceld");
                    break;
                case Activity.RESULT_OK:
                    LogUtil.DEBUG(TAG, "GPS: Success");
                    loadCouponsWithLocation();
                    break;
            }
        }
    }

    @Override
    public ArrayList<ArticleListModel> insertListingAd(ArrayList<ArticleListModel> contentList, SideMenuModel sideMenuModel) {
        return contentList;
    }

    @Override
    public void onViewCreated(View view) {
        getBundleData();
        buildListingUI(view);
    }

    @Override
    public void updateDataByNetwork() {
        LogUtil.DEBUG(TAG, "updateDataByNetwork");
        LogUtil.DEBUG(TAG, "showPageUI");
        // Either a missing permission or a disabled GPS provider shows the prompt view; its button
        // runs checkLocationPermission.
        if (!PermissionManager.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") ||
                !((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            LogUtil.DEBUG(TAG, "showPermissionUI");
            showDefaultView();
            ViewGroupUtils.addViewWitButton((ViewGroup) findViewById(R.id.vgMsgContainer), R.layout.view_ecoupon_permission, R.id.btnRequestPermission, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkLocationPermission();
                }
            });
        } else {
            loadCouponsWithLocation();
        }

        // The list page is logged whichever branch ran.
        LoggingCentralTracker.getInstance().loggingListPage(mSideMenuModel, "");
    }

    public final void checkLocationPermission() {
        // The first tap always asks; later taps ask again only while the rationale flag is set.
        if (!PermissionManager.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION")) {
            if (!locationPermissionRequested || PermissionManager.shouldShowRequestPermissionRationale(getActivity(), "android.permission.ACCESS_FINE_LOCATION")) {
                locationPermissionRequested = true;
                PermissionManager.requestLocationPermission(this);
            } else {
                // Example: after one request, once the system no longer asks for a rationale, each
                // tap shows the alert that leads to the settings page instead.
                PermissionManager.showAlertMessageWithJumpToSettingPage(getContext(), 5);
            }
        } else {
            if (!GPSManager.getInstance().isGPSTurnOn(getActivity())) {
                // The dialog's outcome is not awaited here; loading happens in this branch only if
                // GPS is already on.
                GPSManager.getInstance().requestGPSTurnOnDialog(getActivity());
            } else {
                loadCouponsWithLocation();
            }
        }

    }

    public final void loadCouponsWithLocation() {
        ((ViewGroup) findViewById(R.id.vgMsgContainer)).removeAllViews();
        showLoadingView();
        // A location update is requested, and the news request is sent right after without waiting
        // for it here.
        NxLocationManager.getInstance().requestLocation(getActivity(), true);
        // mSideMenuModel must already be set, since its API path is read directly.
        requestAPIPathContainVersion(mSideMenuModel.getApiPath());
    }

    @Override
    public void onRequestSuccess(ArticleListResponseModel contentList) {
        // After an error the retry view is shown and nothing else is built.
        try {
            newsList = contentList.getContent();
        } catch (APIErrorException e) {
            e.printStackTrace();
            showErrorRetryView();
            return;
        }


        // With a beacon id, building the listing is left to onCouponLoaded or onCouponFailed;
        // without one, news is listed straight away.
        String lastKnownBeaconId = BeaconAdManager.getInstance().getLastKnownBeaconId();
        if (!TextUtils.isEmpty(lastKnownBeaconId)) {
            couponRequest.setBeaconIds(new String[]{lastKnownBeaconId});
            ADECManager.getInstance().requestCoupon(getContext(), couponRequest, this);
        } else {
            buildArticleListing(newsList, getDefaultListOnItemClickListener(), mSideMenuModel);
        }

        LogUtil.DEBUG(TAG, "showBlueToothLogicUI");
        // Reached on every successful news load whether or not coupons were requested, but shows
        // the UI only the first time.
        if (!bluetoothUiShown) {
            bluetoothUiShown = true;
            BeaconAdManager.getInstance().showBlueToothUI(getContext());
        }
    }

    @Override
    public void onRequestLoadMoreSuccess(String result) {
        try {
            Gson gson = new Gson();
            // Any failure while parsing, reading the content or appending is printed and leaves
            // the listing as it was.
            ArticleListResponseModel responseModel = gson.fromJson(result, ArticleListResponseModel.class);
            ArrayList<ArticleListModel> responseList = responseModel.getContent();

            newsList.addAll(responseList);
            // Set to the full news count, not the page size: 20 items plus a page of 10 gives 30.
            lastResponseArticleCount = newsList.size();
            // Combines news with whatever coupons are held, passing 3 as the combine argument as
            // onCouponLoaded does; couponList may still be null here.
            buildArticleListing(ArrayListUtils.combineWithDivider(newsList, couponList, 3), getDefaultListOnItemClickListener(), mSideMenuModel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCouponLoaded(@NonNull CouponDateModel model) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The list is swapped and the listing rebuilt on the UI thread; each response
                    // replaces the coupons held.
                    couponList = CouponDataModelUtils.convertToArticleListModel(model);
                    buildArticleListing(ArrayListUtils.combineWithDivider(newsList, couponList, 3), getDefaultListOnItemClickListener(), mSideMenuModel);
                }
            });
        }
    }

    @Override
    public void onCouponFailed(Throwable e) {
        LogUtil.ERROR(TAG, e, "onCouponFailed");
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // On failure the listing falls back to news only.
                    buildArticleListing(newsList, getDefaultListOnItemClickListener(), mSideMenuModel);
                }
            });
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LogUtil.DEBUG(TAG, "onRequestPermissionsResult: Success");
            checkLocationPermission();
        } else {
            // A denial only logs; the prompt view stays for another tap.
            LogUtil.DEBUG(TAG, "onRequestPermissionsResult: Faile");
        }
    }
}

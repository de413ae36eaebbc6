/*
 * Fetches coupons through ADECManager, turns them into article list items and shows them as a
 * paged listing. updateDataByNetwork goes straight to loadCouponsWithLocation, which resets the
 * offset to 0, fills beacon ids and latitude and longitude into the shared couponRequest and sends
 * it. couponCallback then, on the UI thread, replaces the list for a first page or appends a later
 * one, and requestLoadMoreItem asks for the next page from the current list size until totalCount
 * is reached. checkLocationPermission steps through the permission and GPS prompts and is re-run
 * after their results, with two flags keeping each prompt to one showing per instance.
 */
package com.zalnodex.fragment.page.regional;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.nd.ecoupon.CouponCallback;
import com.nd.ecoupon.model.request.CouponRequest;
import com.nd.ecoupon.model.response.CouponDateModel;
import com.zalnodex.R;
import com.zalnodex.fragment.base.BaseArticleListFragment;
import com.zalnodex.fragment.page.listing.ArticleListFragment;
import com.zalnodex.logging.LoggingCentralTracker;
import com.zalnodex.manager.ADECManager;
import com.zalnodex.manager.BeaconAdManager;
import com.zalnodex.manager.GPSManager;
import com.zalnodex.manager.NxLocationManager;
import com.zalnodex.manager.PermissionManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.article.ArticleListResponseModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.exts.model.CouponDataModelUtils;
import com.zalnodex.utils.exts.view.ViewGroupUtils;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RegionalCouponFragment extends ArticleListFragment {

	public static final String TAG = "RegionalCouponFragment";
	/**
	 * Holds every page loaded so far; its size is the offset for the next page.
	 */
	public ArrayList<ArticleListModel> couponList = new ArrayList<>();
	/**
	 * One request object serves first loads and load-more alike; its from value tells the callback
	 * which of the two a response answers.
	 */
	public CouponRequest couponRequest = new CouponRequest(CouponRequest.PATH.INTEGRATED);
	public BaseArticleListFragment.OnViewPagerLoadMoreListener loadMoreListener;
	/**
	 * Set only before the GPS dialog and never reset, so the dialog is offered once; it also lets
	 * loadCouponsWithLocation use the location while GPS is still off.
	 */
	public boolean gpsTurnOnRequested = false;
	/**
	 * Set only before the first permission prompt and never reset, so later checks go on to the
	 * GPS step; it also counts as permission in loadCouponsWithLocation's location test.
	 */
	public boolean locationPermissionRequested = false;

	/**
	 * With -1, no list size is below it, so load-more reports everything loaded until the first
	 * page sets the real count.
	 */
	public int totalCount = -1;

	@Override
	public boolean isShowActionbarBackArrow() {
		return false;
	}

	@Override
	public ArrayList<ArticleListModel> insertListingAd(ArrayList<ArticleListModel> contentList, SideMenuModel sideMenuModel) {
		return contentList;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.DEBUG(TAG, "onActivityResult()" + Integer.toString(resultCode));
		// OK and cancel both re-run the check; since the GPS flag is already set by then, the
		// check does not reopen the dialog.
		if (requestCode == 2021) {
			if (resultCode == Activity.RESULT_OK) {
				checkLocationPermission();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				checkLocationPermission();
			}
		}
	}

	@Override
	public void onViewCreated(View view) {
		getBundleData();
		buildListingUI(view);
	}

	@Override
	public void updateDataByNetwork() {
		LogUtil.DEBUG(TAG, "updateDataByNetwork");
		// This path sends the request without going through the permission and GPS prompts.
		loadCouponsWithLocation();
		LoggingCentralTracker.getInstance().loggingListPage(mSideMenuModel, "");
	}

	@Override
	public void onRequestSuccess(ArticleListResponseModel contentList) {

	}

	@Override
	public void requestLoadMoreItem(BaseArticleListFragment.OnViewPagerLoadMoreListener listener) {
		LogUtil.DEBUG(TAG, "requestLoadMoreItem");
		loadMoreListener = listener;
		// Example: totalCount 25 with 20 coupons held asks for the page from offset 20; with 25
		// held the listener is told all items are loaded.
		if (couponList.size() < totalCount) {
			couponRequest.setFrom(couponList.size());
			try {
				ADECManager.getInstance().requestCoupon(getContext(), couponRequest, couponCallback);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			listener.onAllItemLoaded();
		}
	}

	@Override
	public void showEmptyView() {
		super.showEmptyView();
		vgError.setVisibility(View.INVISIBLE);
		// Adds the no-coupon layout to the message container; its button clears the container,
		// shows loading, hides the error group and calls getData again.
		ViewGroupUtils.addViewWitButton((ViewGroup) findViewById(R.id.vgMsgContainer), R.layout.view_ecoupon_no_coupon, R.id.btnRequestAPI, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((ViewGroup) findViewById(R.id.vgMsgContainer)).removeAllViews();
				pgLoading.setVisibility(View.VISIBLE);
				vgError.setVisibility(View.GONE);

				getData();
			}
		});
	}

	public final void checkLocationPermission() {
		((ViewGroup) findViewById(R.id.vgMsgContainer)).removeAllViews();
		showLoadingView();
		if(!PermissionManager.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") && !locationPermissionRequested)
		{
			locationPermissionRequested = true;
			// When no rationale is due the system prompt is shown; otherwise an alert leading to
			// the settings page is shown instead.
			if (!PermissionManager.shouldShowRequestPermissionRationale(getActivity(), "android.permission.ACCESS_FINE_LOCATION")) {
				PermissionManager.requestLocationPermission(this);
			} else {
				PermissionManager.showAlertMessageWithJumpToSettingPage(getContext(), 5);
			}
		}else {
			if(!GPSManager.getInstance().isGPSTurnOn(getActivity()) && !gpsTurnOnRequested){
				gpsTurnOnRequested = true;
				GPSManager.getInstance().requestGPSTurnOnDialog(getActivity());
			}else{
				loadCouponsWithLocation();
			}
		}
	}

	public final void loadCouponsWithLocation() {
		// Offset 0 makes couponCallback treat the answer as a first page, replacing the list and
		// totalCount.
		couponRequest.setFrom(0);
		Location location = NxLocationManager.getInstance().getLocationValues();
		// beacons seen in the last 24 hours
		String[] beaconIDS = BeaconAdManager.getInstance().getLast24HoursBeaconIds();
		// When no beacons come back, the ids already on the shared request are left as they were.
		if (beaconIDS != null && beaconIDS.length > 0) {
			couponRequest.setBeaconIds(beaconIDS);
		}

		boolean locationValid = true;
		// Example: a known location with permission granted and GPS on is sent as latitude and
		// longitude; with no location, or with neither permission nor an earlier permission
		// request, both are sent as empty strings.
		if (location == null || !((PermissionManager.checkSelfPermission(getActivity(), "android.permission.ACCESS_FINE_LOCATION") || locationPermissionRequested)
				&& (((LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER) || gpsTurnOnRequested))) {
			locationValid = false;
		}

		if (locationValid) {
			couponRequest.setLat(String.valueOf(location.getLatitude()));
			couponRequest.setLng(String.valueOf(location.getLongitude()));
		} else {
			couponRequest.setLat("");
			couponRequest.setLng("");
		}

		ADECManager.getInstance().requestCoupon(getContext(), couponRequest, couponCallback);
	}

	/**
	 * Both callbacks move their work onto the UI thread and do nothing once the fragment has no
	 * activity.
	 */
	public CouponCallback couponCallback = new CouponCallback() {
		@Override
		public void onCouponFailed(@Nullable Throwable e) {
			LogUtil.ERROR(TAG, e, "onCouponFailed");

			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Only a failed first page shows the retry view; a failed later page just
						// tells the load-more listener it has finished.
						if (couponRequest.getFrom() == 0) {
							showErrorRetryView();
						}
						if (loadMoreListener != null) {
							loadMoreListener.onFinishLoadMoreItem();
						}
					}
				});
			}

		}

		@Override
		public void onCouponLoaded(@NotNull final CouponDateModel model) {
			LogUtil.DEBUG(TAG, "onCouponLoaded");
			if (getActivity() != null) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ArrayList<ArticleListModel> couponList2 = CouponDataModelUtils.convertToArticleListModel(model);
						// totalCount is only for load more, override from response
						if (couponRequest.getFrom() == 0) {
							// Example: a first page of 10 items with count 25 sets totalCount to
							// 25 and holds 10 items; the next page, from offset 10, is appended to
							// them.
							totalCount = model.getCount();
							couponList.clear();
						}
						couponList.addAll(couponList2);
						// The whole accumulated list is rebuilt each time, not just the new page.
						buildArticleListing(couponList, getDefaultListOnItemClickListener(), mSideMenuModel);
						if (loadMoreListener != null) {
							loadMoreListener.onFinishLoadMoreItem();
						}
					}
				});
			}
		}
	};

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Granted or not, the check runs again; the permission flag keeps it from asking a second
		// time.
		if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
			LogUtil.DEBUG(TAG, "permission has now been granted.");
			checkLocationPermission();
		} else {
			LogUtil.DEBUG(TAG, "permission was NOT granted.");
			checkLocationPermission();
		}
	}

}

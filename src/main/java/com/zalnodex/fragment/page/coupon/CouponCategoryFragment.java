/*
 * Shows the start-up coupon categories in a three-column grid and lets the user change which ones
 * are selected, one at a time or all at once. Each change works the same way: the adapter's
 * selection is updated first, and then the adapter's full selected list is written to
 * BeaconAdManager as the user's interest categories. The grid starts from the interest categories
 * BeaconAdManager already holds. Once the controls are wired, BeaconAdManager is asked to show its
 * Bluetooth UI.
 */
package com.zalnodex.fragment.page.coupon;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnodex.R;
import com.zalnodex.adapter.CouponCategoryAdapter;
import com.zalnodex.fragment.base.BaseNavigationFragment;
import com.zalnodex.manager.BeaconAdManager;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.StartUpManager;
import com.zalnodex.network.model.motherlode.startup.StartUpModel;
import com.zalnodex.utils.LogUtil;

import java.util.List;

public class CouponCategoryFragment extends BaseNavigationFragment {

    public static final String TAG = "CouponCategoryFragment";

    /**
     * Shared by the GridLayoutManager and the adapter's getColumnSize, so the grid and the adapter
     * always agree on cells per row; changing it changes both.
     */
    public static final int COLUMN_SIZE = 3;

    /**
     * Assigned in onViewCreated and read by the adapter's own click callback and by both buttons,
     * so none of them may run before the view is created.
     */
    public CouponCategoryAdapter couponCategoryAdapter;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_coupon_interest;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        setHasOptionsMenu(true);
        BrandManager.getInstance().setActionBarBrandColor(getActivity(), "2");

    }

    @Override
    public void onViewCreated(View view) {
        setFragmentTitle(getString(R.string.setting_coupon_interest));
        final RecyclerView gridView = (RecyclerView) findViewById(R.id.grid_view_coupon_interest);
        final Button cancelAllButton = (Button) findViewById(R.id.btn_cancel_all);
        final Button selectAllButton = (Button) findViewById(R.id.btn_select_all);

        final List<StartUpModel.CouponCategory> couponCategoryList = StartUpManager.getInstance().getCouponCategoryList();

        // Given to the adapter and also applied to all four sides of every cell by the decoration
        // below. If it resolves to 10px, neighbouring cells sit 20px apart and the outer edges get
        // 10px.
        final int padding = getResources().getDimensionPixelOffset(R.dimen.padding_default_5);
        couponCategoryAdapter = new CouponCategoryAdapter(getActivity()) {
            @Override
            public int getColumnSize() {
                return COLUMN_SIZE;
            }

            @Override
            public int getPadding() {
                return padding;
            }

            @Override
            public void onItemClick(StartUpModel.CouponCategory couponCategory) {
                // The selection is changed first, so getSelectedCouponCategories on the next line
                // already reflects this tap.
                couponCategoryAdapter.select(couponCategory);
                BeaconAdManager.getInstance().setUserInterestBeaconCategory(couponCategoryAdapter.getSelectedCouponCategories());
            }
        };
        // Hands the adapter both the full category list and BeaconAdManager's current interest
        // categories, so the grid opens on the saved choice rather than an empty one.
        couponCategoryAdapter.setData(couponCategoryList, BeaconAdManager.getInstance().getUserInterestBeaconCategories());
        gridView.setLayoutManager(new GridLayoutManager(gridView.getContext(), COLUMN_SIZE));
        gridView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.top = padding;
                outRect.left = padding;
                outRect.right = padding;
                outRect.bottom = padding;
            }
        });
        gridView.setAdapter(couponCategoryAdapter);

        cancelAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponCategoryAdapter.cancelAll();
                // Same order as an item tap: change the adapter, then write its whole selected
                // list, which is now empty after cancelAll.
                BeaconAdManager.getInstance().setUserInterestBeaconCategory(couponCategoryAdapter.getSelectedCouponCategories());
            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                couponCategoryAdapter.selectAll();
                // After selectAll the whole list is written back in one call rather than item by
                // item.
                BeaconAdManager.getInstance().setUserInterestBeaconCategory(couponCategoryAdapter.getSelectedCouponCategories());
            }
        });


        LogUtil.DEBUG(TAG, "showBlueToothLogicUI");
        BeaconAdManager.getInstance().showBlueToothUI(getContext());
    }

    @Override
    public boolean isShowActionbarBackArrow() {
        return true;
    }

    /**
     * Left empty because the grid is built once in onViewCreated from data StartUpManager already
     * holds; no redraw or reload happens here.
     */
    @Override
    public void redrawLayout() {

    }

    @Override
    public void updateDataByLocal() {

    }

    @Override
    public void updateDataByNetwork() {

    }
}

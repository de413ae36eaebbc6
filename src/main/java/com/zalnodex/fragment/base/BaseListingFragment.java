/*
 * Turns the base fragment into a pull-to-refresh list screen whose loaded data reaches subclasses
 * through onRequestSuccess. onViewCreated reads the arguments, binds the swipe layout, recycler
 * and progress bar from fragment_listing, and picks a linear or grid layout from the span. It then
 * calls onRefresh, so loading starts as soon as setup ends. onRefresh shows both loading
 * indicators and calls getData, and subclasses call onRefreshFinish to hide them and show the
 * content. The view fields are set only in onViewCreated, so every method that uses them depends
 * on it having run.
 */
package com.zalnodex.fragment.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalnodex.R;
import com.zalnodex.adapter.holder.BaseViewHolder;
import com.zalnodex.customview.staggergridview.SpacesItemDecoration;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;

/**
 * T is the type of the data a subclass receives in onRequestSuccess.
 */
public abstract class BaseListingFragment<T> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    public SideMenuModel mSideMenuModel;
    /**
     * Defaults of empty strings and span 1 stay in place when getArguments() is null or a key is
     * missing.
     */
    public String mSideMenuId = "";
    public String mApiPath = "";
    public String mSortBy = "";
    public String mSelectedDate = "";
    public int mLayoutSpan = 1;

    public View vRootContainer;
    public ViewGroup vgError;
    public ProgressBar loadingProgressBar;

    public SwipeRefreshLayout srlArticleList;
    public RecyclerView rvArticleList;
    public View vCreatedView;



    @Override
    public void onRefresh() {

        /*
         * This method would be called when 1st open the fragment
         */

        srlArticleList.setRefreshing(true);
        // The swipe gesture reaches this too, through setOnRefreshListener; both paths keep the
        // spinner and progress bar visible until onRefreshFinish hides them.
        loadingProgressBar.setVisibility(View.VISIBLE);
        getData();
    }

    public void getBundleData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSortBy = bundle.getString(ARG_SORTBY, "");
            mSideMenuId = bundle.getString(ARG_SIDE_MENU_ID, "");
            mLayoutSpan = bundle.getInt(ARG_LAYOUT_SPAN, 1);
            mApiPath = bundle.getString(ARG_API_PATH, "");
            mSelectedDate = bundle.getString(ARG_SELECTED_DATE, "");

            // When no model comes back for mSideMenuId, mSideMenuModel is null and onViewCreated
            // falls back to mLayoutSpan.
            mSideMenuModel = SideMenuManager.getInstance().getMenuItem(mSideMenuId);

        }
    }

    public void onRefreshFinish() {
        // Uses the bound views without null checks, so it must only run after onViewCreated.
        if (srlArticleList.isRefreshing())
            srlArticleList.setRefreshing(false);

        vRootContainer.setVisibility(View.VISIBLE);
        loadingProgressBar.setVisibility(View.GONE);
    }

    public abstract void onRequestSuccess(T data);


    @Override
    public void onViewCreated(View target) {

        getBundleData();

        vCreatedView = target;
        vRootContainer = target.findViewById(R.id.fragment_listing_rootlayout);
        vgError = (ViewGroup) target.findViewById(R.id.vgError);

        srlArticleList = (SwipeRefreshLayout) target.findViewById(R.id.fragment_listing_swiperefresh);
        srlArticleList.setOnRefreshListener(this);

        RecyclerView.LayoutManager layoutManager;
        // The side menu model's span overrides the argument span. A value of 1 gives a vertical
        // list and any other value gives a grid with that many columns, e.g. a model span of 2
        // gives two columns. GridLayoutManager rejects values below 1.
        int number = mSideMenuModel == null ? mLayoutSpan : mSideMenuModel.getLayoutSpan();
        if (number == 1)
            layoutManager = new LinearLayoutManager(getContext());
        else
            layoutManager = new GridLayoutManager(getContext(), number);

        rvArticleList = (RecyclerView) target.findViewById(R.id.fragment_listing_listview);
        rvArticleList.setLayoutManager(layoutManager);
        rvArticleList.addItemDecoration(new SpacesItemDecoration(0));
        // setPadding takes raw pixels, so this inset looks smaller on denser screens.
        rvArticleList.setPadding(5, 5, 5, 5);

        loadingProgressBar = (ProgressBar) target.findViewById(R.id.progressbar_network_loading);

        // Starts the first load here, so each subclass fetches data as soon as its views are
        // bound.
        onRefresh();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_listing;
    }


    public void setRootlayoutBackground(int color) {
        if (vRootContainer != null)
            vRootContainer.setBackgroundColor(color);
    }

    public void setListingAdapter(RecyclerView.Adapter<BaseViewHolder> adapter) {
        rvArticleList.setAdapter(adapter);
    }

    public RecyclerView.Adapter getListingAdapter() {
        return rvArticleList.getAdapter();
    }

    @Override
    public void showEmptyView() {
        // Uses the fields bound in onViewCreated instead of id lookups. It expects vgError to
        // still hold tvError and btnError, so it must not run after showCustomerEmptyView has
        // removed them.
        if (getActivity() == null || getView() == null || vgError == null)
            return;

        vRootContainer.setVisibility(View.GONE);
        loadingProgressBar.setVisibility(View.GONE);

        vgError.setVisibility(View.VISIBLE);

        TextView tvError = (TextView) vgError.findViewById(R.id.tvError);
        tvError.setText(R.string.error_no_content);

        View btnError = vgError.findViewById(R.id.btnError);
        btnError.setVisibility(View.VISIBLE);
        btnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry shows the progress bar and runs getData but leaves the swipe indicator
                // off, unlike onRefresh.
                loadingProgressBar.setVisibility(View.VISIBLE);
                vgError.setVisibility(View.GONE);

                getData();
            }
        });
    }

}

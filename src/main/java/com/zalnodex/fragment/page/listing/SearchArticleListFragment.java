/*
 * Runs a keyword article search inside the main activity. onStart puts a search box with history
 * suggestions into the action bar, and pressing Enter, picking a suggestion or tapping a hot tag
 * all lead to submitSearch, which stores the keyword and calls getData. updateDataByNetwork builds
 * a Search path from searchKeyword, and requestAPIPathWithoutVersion appends the sort chosen in
 * the spinner before the request is sent. onRequestSuccess then shows either the result count and
 * list or the no-result view. searchKeyword, mSortBy and the visibility of the result, no-result
 * and hot-tag views are the state these steps share.
 */
package com.zalnodex.fragment.page.listing;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.gms.ads.AdListener;
import com.google.gson.Gson;
import com.zalnodex.R;
import com.zalnodex.activity.SplashScreenActivity;
import com.zalnodex.adapter.AppleSearchAdapter;
import com.zalnodex.adapter.ArticleListAdapter;
import com.zalnodex.fragment.base.BaseArticleListFragment;
import com.zalnodex.logging.LoggingCentralTracker;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.HotTagManager;
import com.zalnodex.manager.ad.AdTagManager;
import com.zalnodex.manager.ad.SplashAdManager;
import com.zalnodex.network.APIDataResponseInterface;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.article.ArticleListResponseModel;
import com.zalnodex.network.model.motherlode.base.APIErrorException;
import com.zalnodex.network.model.motherlode.hottag.HotTagModel;
import com.zalnodex.network.model.motherlode.hottag.HotTagResponse;
import com.zalnodex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/*

Description :   Display Search result and no data
 */

public class SearchArticleListFragment extends BaseArticleListFragment {

    public Spinner sortSpinner;

    public LinearLayout hotTagLayout;
    public FlexboxLayout hotTagView;
    public TextView resultCountText;
    public RelativeLayout resultListLayout;

    public ImageView cancelButton;
    public AutoCompleteTextView searchInput;
    public View noResultView;
    public View TitleContentView;
    /**
     * Last submitted or restored keyword. It is refreshed from the input box before each request,
     * and an empty value means no search is made and the hot tags may be shown.
     */
    public String searchKeyword;
    /**
     * Created on the first onStart and kept across restarts, so the same adapter, with its search
     * history, is reused when the action bar view is rebuilt.
     */
    public AppleSearchAdapter searchAdapter;
    public RelativeLayout searchToolbar;

    /**
     * -1 matches no spinner position, so the first selection callback counts as a change and can
     * fetch; later callbacks fetch only when the position really differs.
     */
    public int lastSortPosition = -1;
    /**
     * Filled from HotTagManager's cache, or replaced by the remote response when onViewCreated
     * fetches the tags again.
     */
    public List<HotTagModel> hotTags;


    @Override
    public boolean isShowActionbarBackArrow() {
        return true;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_listing_search;
    }

    @Override
    public void onAttach(Activity activity) {
        // Lets the fragment take part in the activity's options menu.
        this.setHasOptionsMenu(true);
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        // After the base teardown, the tinted arrow set by applyBackArrowTint is removed from the
        // action bar so other screens show their default home indicator.
        super.onDestroyView();
        ((AppCompatActivity) this.getActivity()).getSupportActionBar().setHomeAsUpIndicator(null);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Restores the brand theme on leaving, then selects a different left-menu item than the
        // one onViewCreated selected.
        BrandManager.getInstance().resetBrandTheme(this.getMainActivity(), isSwitchFromSpecialPage);

        /** set drawer */
        mMainActivity.setLeftMenuSelectedItem("200503");

    }

    @Override
    public void onRequestSuccess(ArticleListResponseModel articleModel) {
        // Hides the error view first, since a successful response replaces any earlier failure
        // state.
        vgError.setVisibility(View.GONE);
        ArrayList<ArticleListModel> articlelistModelList = null;
        // A failing getContent leaves the list null, which sends the response down the no-result
        // branch.
        try {
            articlelistModelList = articleModel.getContent();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != articlelistModelList && articlelistModelList.size() > 0) {


            String resultPlaceHolderString = getActivity().getResources().getString(R.string.search_result_count);

            // getTotal must hold a decimal integer string; for a total of "42" the count text is
            // formatted with 42.
            resultCountText.setText(String.format(resultPlaceHolderString, Integer.parseInt(articleModel.getTotal())));
            TitleContentView.setVisibility(View.VISIBLE);
            resultListLayout.setVisibility(View.VISIBLE);

            // The keyword travels with each item click so the opened page receives the search it
            // came from.
            Bundle itemBundle = new Bundle();
            itemBundle.putString("arg_search_key_word", this.searchKeyword);
            buildArticleListing(articleModel, getDefaultListOnItemClickListener(itemBundle));

            // Marks the adapter as showing search results; skipped when buildArticleListing
            // installed some other adapter type.
            if (rvArticleList.getAdapter() instanceof ArticleListAdapter) {
                ArticleListAdapter adapter = (ArticleListAdapter) rvArticleList.getAdapter();
                adapter.setSearch(true);
            }
            /**
             * request SplashAd and show
             */
            SplashAdManager.getInstance().requestSplashAd(mSideMenuModel, getActivity(), AdTagManager.getInstance().getAdTag(mSideMenuId, "SplashAd"),
                    new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                        }
                    });

        } else {
            // No items: the list is hidden, the no-result view is shown and the loading spinner is
            // stopped here, because buildArticleListing is not called on this path.
            resultListLayout.setVisibility(View.GONE);
            noResultView.setVisibility(View.VISIBLE);

            Toast.makeText(this.getActivity(), R.string.search_noresult, Toast.LENGTH_SHORT).show();

            if (pgLoading != null) {
                pgLoading.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewCreated(View view) {

        super.onViewCreated(view);

        mMainActivity.setLeftMenuSelectedItem("200501");

        // White action bar background behind the search toolbar placed in onStart.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }

        resultListLayout = (RelativeLayout) view.findViewById(R.id.result_list);
        this.resultCountText = (TextView) view.findViewById(R.id.fragment_search_result);
        this.TitleContentView = view.findViewById(R.id.fragment_search_title_content);
        this.noResultView = view.findViewById(R.id.fragment_search_noresult);
        this.hotTagLayout = view.findViewById(R.id.hot_tag_ll);
        this.hotTagView = view.findViewById(R.id.hot_tag_view);

        hotTags = HotTagManager.getInstance().getHotTagModel();
        // Cached hot tags are shown directly only while no keyword is set. With a keyword, or with
        // an empty cache, the tags are fetched again with the spinner showing, and populateHotTags
        // runs on success, on an APIErrorException from getContent, and on a network error.
        if (TextUtils.isEmpty(searchKeyword) && hotTags.size() > 0) {
            populateHotTags();
        } else {
            if (pgLoading != null) {
                pgLoading.setVisibility(View.VISIBLE);
            }
            HotTagManager.getInstance().getHotTagRemote(new APIDataResponseInterface() {
                @Override
                public void onResponse(String response) {
                    HotTagResponse hotTagModel = new Gson().fromJson(response, HotTagResponse.class);
                    try {
                        hotTags = hotTagModel.getContent();
                        populateHotTags();
                    } catch (APIErrorException e) {
                        e.printStackTrace();
                        populateHotTags();
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    populateHotTags();
                }
            });
        }

        // Sort labels come from an array resource whose order must match the positions tested in
        // onItemSelected.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this.getContext(),
                R.array.search_order_cases, R.layout.spinner_item_search_sort);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item_search_sort);
        sortSpinner = (Spinner) view.findViewById(R.id.fragment_search_spinner);
        sortSpinner.setAdapter(adapter);
        // Selects position 0 without animation before the listener is attached.
        sortSpinner.setSelection(0, false);
        sortSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions other than 0 and 1 leave mSortBy unchanged.
                if (i == 0)
                    mSortBy = "RELEVANCE";
                else if (i == 1)
                    mSortBy = "TIME";
                // A re-sort fetches only when a keyword exists and the position differs from the
                // last one. For example, going from 0 to 1 fetches with TIME, and choosing 1 again
                // does not.
                if (!TextUtils.isEmpty(searchKeyword) && lastSortPosition != i) {
                    getData();
                }
                lastSortPosition = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    public final void populateHotTags() {
        if (pgLoading != null) {
            pgLoading.setVisibility(View.GONE);
        }
        // The tag area is visible only when no keyword is set, there are tags, and neither the
        // result list nor the no-result view is on screen.
        this.hotTagLayout.setVisibility(TextUtils.isEmpty(searchKeyword) && hotTags.size() > 0 && resultListLayout.getVisibility() == View.GONE && noResultView.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        // Each tag becomes a padded TextView (16dp on the sides, 8dp top and bottom) with 8dp top
        // and right margins, so the flexbox can wrap them into rows.
        for (HotTagModel tag : hotTags) {
            TextView tagTxt = new TextView(getContext());
            tagTxt.setText(tag.getName());
            tagTxt.setBackgroundColor(getResources().getColor(R.color.black00));
            tagTxt.setTextColor(getResources().getColor(R.color.color_hot_tag));
            tagTxt.setPadding(Utils.dp2px(16, getContext()), Utils.dp2px(8, getContext()), Utils.dp2px(16, getContext()), Utils.dp2px(8, getContext()));
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, Utils.dp2px(8, getContext()), Utils.dp2px(8, getContext()), 0);
            tagTxt.setLayoutParams(params);
            tagTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a tag follows the same path as typing it and pressing Enter, then
                    // logs the tag as a hot-search event.
                    searchInput.setText(tag.getName());
                    submitSearch();
                    LoggingCentralTracker.getInstance().logHotSearchEvent(tag.getName());
                }
            });
            hotTagView.addView(tagTxt);
        }
    }

    @Override
    public void requestAPIPathWithoutVersion(String requestPath) {
        // Appends the chosen sort to the query. For "Search?KeyWord=cat" with mSortBy TIME, the
        // path sent is "Search?KeyWord=cat&Sort=TIME"; with no sort set, the path is sent
        // unchanged.
        String apiPath = requestPath;
        if (!TextUtils.isEmpty(mSortBy)) {
            String sortParam = "&Sort={SortParam}";
            sortParam = sortParam.replace("{SortParam}", mSortBy);
            apiPath += sortParam;
        }
        requestRealApiData("", apiPath);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("ListingFragment", "setSearchLayout: kimi ");
        AppCompatActivity activity = (AppCompatActivity) this.getActivity();
        // The search toolbar replaces the action bar content on every start, so the views and
        // listeners below are wired to this fresh custom view.
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            applyBackArrowTint(ContextCompat.getColor(this.getContext(), R.color.dark_grey), actionBar);
            LayoutInflater inflater = LayoutInflater.from(actionBar.getThemedContext());
            View searchToolbarView = inflater.inflate(R.layout.search_toolbar, null);
            ActionBar.LayoutParams  layoutParams =new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT);
            actionBar.setCustomView(searchToolbarView, layoutParams);
        }

        // Reads back the custom view just set; the root of the search_toolbar layout must be a
        // RelativeLayout for this cast.
        searchToolbar = (RelativeLayout) ((AppCompatActivity) this.getActivity()).getSupportActionBar().getCustomView();

        this.cancelButton = searchToolbar.findViewById(R.id.fragment_search_cancel);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel acts as the system back action.
                getActivity().onBackPressed();
            }
        });
        this.searchInput = (AutoCompleteTextView) searchToolbar.findViewById(R.id.fragment_search_inputbox);
        if (searchAdapter == null) {
            searchAdapter = new AppleSearchAdapter(getContext(), R.layout.search_record_custom_item);
        }
        // The drop-down spans the screen width minus 32dp and is shifted 40dp to the left.
        this.searchInput.setDropDownWidth(getResources().getDisplayMetrics().widthPixels - Utils.dp2px(8 * 4, getContext()));
        this.searchInput.setDropDownHorizontalOffset(Utils.dp2px(-8 * 5, getContext()));
        this.searchInput.setAdapter(searchAdapter);
        // Suggestions appear after one typed character.
        this.searchInput.setThreshold(1);
        this.searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter submits, so one press triggers one search, and
                // returning true stops further handling of that key.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_ENTER) {
                    submitSearch();
                    return true;
                }
                return false;
            }
        });

        this.searchInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // When the finger lifts, the history list is refreshed and shown only if the
                    // adapter reports a change. Returning false lets the box still handle the
                    // touch itself.
                    boolean isUpdated = searchAdapter.updateAdapter();
                    if (isUpdated)
                        searchInput.showDropDown();
                }
                return false;
            }
        });

        this.searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
                // The trash-can row clears the stored history and starts no search.
                if (searchAdapter.isClickTrashCan(i)) {
                    searchAdapter.cleanSearchRecord();
                    return;
                }
                if (searchInput.getEditableText() != null)
                    searchKeyword = searchInput.getEditableText().toString();
                submitSearch();
            }
        });

        // Arguments are read only while no keyword is held, so a keyword from an earlier search in
        // this fragment takes precedence over the one it was opened with. A non-empty argument is
        // searched at once.
        if (getArguments() != null && TextUtils.isEmpty(searchKeyword)) {
            this.searchKeyword = getArguments().getString("arg_search_key_word", "");
            if (!TextUtils.isEmpty(this.searchKeyword)) {
                this.searchInput.setText(this.searchKeyword);
                this.submitSearch();
            }
        }
        //If user from other screens
        if (!TextUtils.isEmpty(searchKeyword)) {
            // Puts the keyword back into the freshly inflated input box after a restart.
            searchInput.setText(searchKeyword);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ActionBar actionBar = ((AppCompatActivity) this.getActivity()).getSupportActionBar();
        // On leaving, the back arrow is tinted white again unless Utils.isHKN() holds.
        if (actionBar != null && !Utils.isHKN()) {
            int backArrowColor = ContextCompat.getColor(getContext(), android.R.color.white);
            applyBackArrowTint(backArrowColor, actionBar);
        }
    }

    @Override
    public void updateDataByNetwork() {

        // When the input box exists, its text replaces the keyword, so a refresh searches whatever
        // is typed now.
        if (searchInput != null && searchInput.getEditableText() != null)
            searchKeyword = searchInput.getEditableText().toString();

        // With no keyword, both the loading spinner and any pull-to-refresh animation are stopped
        // and no request is sent.
        if (TextUtils.isEmpty(this.searchKeyword)) {
            if (pgLoading != null) {
                pgLoading.setVisibility(View.GONE);
            }
            if (srlArticleList != null) {
                srlArticleList.setRefreshing(false);
            }
            return;
        }


        // Each search that passes the empty check is logged with the keyword and the current
        // brand.
        LoggingCentralTracker.LogTrackerInfo logTrackerInfo = new LoggingCentralTracker.LogTrackerInfo();
        logTrackerInfo.searchKeyWord = searchKeyword;
        logTrackerInfo.Theme = BrandManager.getInstance().getCurrentBrandName();
        logTrackerInfo.BrandId = BrandManager.getInstance().getCurrentBrand();
        logTrackerInfo.Brand = BrandManager.getInstance().getBrandNameWithId(logTrackerInfo.BrandId);
        LoggingCentralTracker.getInstance().logListView(mSideMenuModel, logTrackerInfo);

        // Hides the previous result views and scrolls to the top before the new request.
        this.noResultView.setVisibility(View.GONE);
        this.TitleContentView.setVisibility(View.GONE);
        this.hiddenListView();

        this.rvArticleList.scrollToPosition(0);


        if (SplashScreenActivity.FAKE_DATA_LISTING) {
            String FAKE_DATA_NAME = "articlelist.json";
            requestFakeData(FAKE_DATA_NAME);
        } else {
            try {
                // Only '&' is escaped, so a keyword like "A&B" is sent as KeyWord=A%26B instead of
                // being split into a second query parameter.
                String requestPath = "Search?KeyWord=" + this.searchKeyword.replace("&", "%26");
                requestAPIPathWithoutVersion(requestPath);
            } catch (Exception e) {
                // Any exception while building or sending the request stops the spinner.
                if (pgLoading != null) {
                    pgLoading.setVisibility(View.GONE);
                }
                e.printStackTrace();
            }
        }
    }

    public final void submitSearch() {

        // Saves the typed keyword to the search history and hides the hot tags before deciding
        // whether to search.
        this.searchKeyword = this.searchInput.getEditableText().toString();
        searchAdapter.addSearchRecord(searchInput, this.searchKeyword);
        hotTagLayout.setVisibility(View.GONE);
        // A non-empty keyword hides the soft keyboard from the focused view and then fetches; an
        // empty one only shows a toast.
        if (!TextUtils.isEmpty(this.searchKeyword)) {
            Activity searchActivity = this.getActivity();
            if (searchActivity != null) {
                InputMethodManager mgr = (InputMethodManager) searchActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = searchActivity.getCurrentFocus();
                if (mgr != null && view != null) {
                    mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            this.getData();
        } else {
            Toast.makeText(this.getActivity(), R.string.search_empty_input, Toast.LENGTH_SHORT).show();
        }
    }

    public final void applyBackArrowTint(int backArrowColor, ActionBar actionBar) {
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_menu_back);
        if (upArrow != null) {
            // SRC_ATOP paints the colour over the arrow's opaque pixels only, so the arrow keeps
            // its shape.
            upArrow.setColorFilter(backArrowColor, PorterDuff.Mode.SRC_ATOP);
            actionBar.setHomeAsUpIndicator(upArrow);
        }
    }
}

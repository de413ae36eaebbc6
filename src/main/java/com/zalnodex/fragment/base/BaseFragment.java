/*
 * Gives fragments a single root layout held in mCreatedView, plus helpers that switch it between
 * content, progress and error states. onCreateView inflates the layout named by getLayoutResID()
 * only when no root is held, onActivityCreated then passes that root to the subclass's
 * onViewCreated(View), and onDestroyView clears it so the next view creation inflates a fresh one.
 * The state methods look up the same three ids (root container, progress bar, error group) and
 * return unchanged when the fragment has no activity or view, or when any of those views is
 * missing. getData picks the subclass's network or local loader by connectivity, and the retry
 * buttons on the error views call it again.
 */
package com.zalnodex.fragment.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zalnodex.R;
import com.zalnodex.activity.FullScreenImageActivity;
import com.zalnodex.activity.MainActivity;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.utils.PrefsManager;
import com.zalnodex.utils.SoftKeyboardUtil;
import com.zalnodex.utils.Utils;

import java.util.ArrayList;

public abstract class BaseFragment extends Fragment {

    /**
     * Root view of the fragment, inflated once in onCreateView() and cleared in onDestroyView()
     */
    public View mCreatedView;

    /**
     * Keys for fragment argument Bundles; writers and readers must use the same constant, as
     * BaseListingFragment does when it reads ARG_SORTBY, ARG_SIDE_MENU_ID and ARG_LAYOUT_SPAN from
     * getArguments().
     */
    public static final String ARG_THEME_ID = "arg_theme_id";
    public static final String ARG_SHOW_BACK = "arg_show_back_arrow";
    public static final String ARG_TITLE = "arg_title";
    public static final String ARG_URL = "arg_url";
    public static final String ARG_ARTICLE = "arg_article";
    public static final String ARG_MEDIA_GROUP = "arg_media_group";
    public static final String ARG_SIDE_MENU_ID = "arg_side_menu_id";
    public static final String ARG_CUSTOM_CATEGORY_ID = "arg_ml_category_id";
    public static final String ARG_SWITCH_TO_SPECIALPAGE = "arg_switch_to_specialpage";
    public static final String ARG_TARGET_SIDE_MENU_ID = "arg_target_side_menu_id";
    public static final String ARG_IS_RELATED = "arg_related";
    public static final String ARG_FROM_RELATED_ML_ARTICLE_ID = "arg_from_related_ml_article_id";
    public static final String ARG_ARTICLE_ID = "arg_article_id";
    public static final String ARG_CURRENT_VIDEO_URL = "arg_cuurent_video_url";
    public static final String ARG_CURRENT_VIDEO_TIME = "arg_video_time";
    public static final String ARG_CURRENT_VIDEO_TYPE = "arg_video_type";
    public static final String ARG_IS_PAUSE = "arg_is_pause";
    public static final String ARG_CURRENT_VIDEO_MUTE = "arg_video_mute";
    public static final String ARG_UTM_PARAMS = "arg_utm_params";
    public static final String ARG_CONFIRMED_ADULT = "arg_confirmed_adult";
    public static final String ARG_SELECTED_DATE = "arg_selected_date";
    public static final String ARG_HAS_USER_INTERACTIVE = "arg_has_user_interactive";
    public static final String ARG_LAYOUT_SPAN = "arg_layout_span";
    public static final String ARG_SEARCH_KEYWORD = "arg_search_key_word";
    public static final String ARG_IS_MPM = "arg_mpm";
    public static final String ARG_ARTICLE_DATA = "arg_article_data";
    public static final String ARG_FROM_SETTING_PAGE = "arg_from_setting_page";
    public static final String ARG_TOTAL_CAT_ARTICLE_COUNT = "art_total_cat_article_count";
    public static final String ARG_IS_VIDEO_PAGE = "arg_is_video_page";
    public static final String ARG_ARTICLE_API_PATH = "arg_article_api_path";
    public static final String ARG_LAST_RESPONSE_ARTICLE_COUNT = "arg_last_response_article_count";
    public static final String ARG_IS_MUTE_ON = "arg_is_mute_on";
    public static final String ARG_ARCHIVE_CATID = "arg_archive_id";
    public static final String ARG_ARCHIVE_VIDEOCOUNT = "arg_archive_videoCount";
    public static final String ARG_ARCHIVE_SOURCE = "arg_archive_source";
    public static final String ARG_ARCHIVE_ISSUEID = "arg_archive_issueId";
    public static final String ARG_ARCHIVE_SIDE_MENU_ID = "arg_archive_side_menu_id";
    public static final String ARG_OLD_ARTICLE_ISSUE_DATE = "arg_old_article_issue_date";
    public static final String ARG_OLD_ARTICLE_ID = "arg_old_article_id";
    public static final String ARG_ARTICLE_SELECTED_POSITION = "arg_article_selected_position";
    public static final String ARG_IS_DEEP_LINK = "arg_is_deep_link";
    public static final String ARG_FULLSCREEN_MANUALLY = "arg_fullscreen_manually";
    public static final String ARG_FEATURE_API = "arg_feature_api";
    public static final String ARG_FEATURE_TITLE = "arg_feature_title";
    public static final String ARG_SORTBY = "arg_sort_by";




    /**
     * Deprecated, but BaseListingFragment.getBundleData still reads it into mApiPath, so removing
     * or renaming it changes that path.
     */
    @Deprecated
    public static final String ARG_API_PATH = "arg_api_path";


    /**
     * Searches only inside the fragment's own root, so it returns null before onCreateView and
     * after onDestroyView; this is why every state method null-checks what it gets back.
     */
    public View findViewById(int id) {
        if (mCreatedView != null) {
            return mCreatedView.findViewById(id);
        } else {
            return null;
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Calls the single-argument abstract hook, not the framework's onViewCreated(View,
        // Bundle), so subclass setup such as BaseListingFragment's view binding and first load
        // runs here, after the host activity is created.
        onViewCreated(mCreatedView);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating only when no root is held means a second onCreateView without an onDestroyView
        // in between returns the same view; attachToRoot is false so the framework adds it to the
        // container.
        if (mCreatedView == null) {
            mCreatedView = inflater.inflate(getLayoutResID(), container, false);
            SoftKeyboardUtil.setupUI(getActivity(), mCreatedView);
        }


        return mCreatedView;
    }

    public abstract void onViewCreated(View target);

    @Override
    public void onDestroyView() {
        // Clearing the reference before the superclass call forces a new inflate on the next
        // onCreateView, and from here findViewById and the state methods see no root.
        mCreatedView = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public abstract int getLayoutResID();

    /**
     * Refresh the fragment, it will re-layout the view
     */
    public void refresh() {
        // Uses the fragment manager, so the fragment must be added when this is called. Detach
        // then attach in one transaction makes the framework destroy and recreate the view, which
        // runs onDestroyView, onCreateView and, through onActivityCreated, the subclass setup hook
        // again.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.detach(this);
        transaction.attach(this);
        // Allowing state loss avoids the exception a plain commit throws after
        // onSaveInstanceState, but the refresh may then be dropped if state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Show content view, hide progress view and error view
     */
    public void showContentView() {
        // Returns without change when the fragment has no activity or view, for example after
        // onDestroyView has cleared mCreatedView; the other state methods start with the same
        // check.
        if (getActivity() == null || getView() == null || mCreatedView == null)
            return;

        View vRootContainer = findViewById(R.id.fragment_listing_rootlayout);
        View vProgress = findViewById(R.id.progressbar_network_loading);
        View vError = findViewById(R.id.vgError);

        // A layout lacking any one of the three ids makes this a no-op instead of a partial
        // update.
        if (vRootContainer == null || vProgress == null || vError == null)
            return;

        vRootContainer.setVisibility(View.VISIBLE);
        vProgress.setVisibility(View.GONE);
        vError.setVisibility(View.GONE);
    }

    /**
     * Hide content view, progress view and error view
     */
    public void showDefaultView() {
        if (getActivity() == null || getView() == null || mCreatedView == null)
            return;

        View vRootContainer = findViewById(R.id.fragment_listing_rootlayout);
        View vProgress = findViewById(R.id.progressbar_network_loading);
        View vError = findViewById(R.id.vgError);

        if (vRootContainer == null || vProgress == null || vError == null)
            return;

        // Hiding all three leaves only whatever else the layout holds visible.
        vRootContainer.setVisibility(View.GONE);
        vProgress.setVisibility(View.GONE);
        vError.setVisibility(View.GONE);
    }

    /**
     * Show error view with a retry button, hide content view and progress view
     */
    public void showErrorRetryView() {
        if (getActivity() == null || getView() == null || mCreatedView == null)
            return;

        final View vRootContainer = findViewById(R.id.fragment_listing_rootlayout);
        final View vProgress = findViewById(R.id.progressbar_network_loading);
        final View vError = findViewById(R.id.vgError);

        if (vRootContainer == null || vProgress == null || vError == null)
            return;

        vRootContainer.setVisibility(View.GONE);
        vProgress.setVisibility(View.GONE);
        vError.setVisibility(View.VISIBLE);

        // The error container may no longer hold a btnError child once a custom empty view replaced it.
        View btnError = vError.findViewById(R.id.btnError);
        if (btnError == null)
            return;
        btnError.setVisibility(View.VISIBLE);
        // The listener is replaced on each call, so only the latest one runs. A tap shows the
        // progress bar and hides the error group before getData, and the content container stays
        // hidden until a subclass shows it.
        btnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vProgress.setVisibility(View.VISIBLE);
                vError.setVisibility(View.GONE);

                getData();
            }
        });
    }

    /**
     * Same switch as showErrorRetryView but with the no-content message. The text stays on tvError
     * because showErrorRetryView never resets it, so a later retry error still shows this message.
     */
    public void showEmptyView() {
        if (getActivity() == null || getView() == null || mCreatedView == null)
            return;

        final View vRootContainer = findViewById(R.id.fragment_listing_rootlayout);
        final View vProgress = findViewById(R.id.progressbar_network_loading);
        final View vError = findViewById(R.id.vgError);

        if (vRootContainer == null || vProgress == null || vError == null)
            return;

        vRootContainer.setVisibility(View.GONE);
        vProgress.setVisibility(View.GONE);
        vError.setVisibility(View.VISIBLE);

        TextView tvError = (TextView) vError.findViewById(R.id.tvError);
        // tvError is optional here, so an error group without it still shows the retry button.
        if (tvError != null)
            tvError.setText(R.string.error_no_content);

        View btnError = vError.findViewById(R.id.btnError);
        if (btnError == null)
            return;
        btnError.setVisibility(View.VISIBLE);
        btnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vProgress.setVisibility(View.VISIBLE);
                vError.setVisibility(View.GONE);

                getData();
            }
        });
    }


    /**
     * Show customer empty view
     *
     * @param view Customer view
     */
    public void showCustomerEmptyView(View view) {
        if (getActivity() == null || getView() == null || mCreatedView == null)
            return;

        final View vRootContainer = findViewById(R.id.fragment_listing_rootlayout);
        final View vProgress = findViewById(R.id.progressbar_network_loading);
        final ViewGroup vgError = (ViewGroup) findViewById(R.id.vgError);

        if (vRootContainer == null || vProgress == null || vgError == null)
            return;

        vRootContainer.setVisibility(View.GONE);
        vProgress.setVisibility(View.GONE);
        vgError.setVisibility(View.VISIBLE);

        // Removing the children also drops the stock tvError and btnError, so later showEmptyView
        // or showErrorRetryView calls find neither and only toggle visibility.
        vgError.removeAllViews();
        vgError.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

    }

    /**
     * Show loading progress, hide content view
     */
    public void showLoadingView() {
        if (getActivity() == null || getView() == null || mCreatedView == null)
            return;

        final View vRootContainer = findViewById(R.id.fragment_listing_rootlayout);
        final View vProgress = findViewById(R.id.progressbar_network_loading);

        if (vRootContainer == null || vProgress == null)
            return;

        // The error group is not touched, so an error view that is already visible stays visible
        // alongside the progress bar unless the caller hides it.
        vProgress.setVisibility(View.VISIBLE);
        vRootContainer.setVisibility(View.GONE);
    }



    /**
     * Is landscape mode
     *
     * @return true if the current orientation is landscape
     */
    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Returns null unless the host is MainActivity with a support action bar whose custom view is
     * a ViewGroup holding action_bar_menu, so callers must null-check the result.
     */
    public ViewGroup getActionBarMenuLayout() {
        Activity activity = getActivity();

        if (activity instanceof MainActivity) {
            ActionBar actionBar = ((MainActivity) activity).getSupportActionBar();

            if (actionBar != null) {
                View vCustomContainer = actionBar.getCustomView();

                if (vCustomContainer != null && vCustomContainer instanceof ViewGroup) {
                    return (ViewGroup) vCustomContainer.findViewById(R.id.action_bar_menu);
                }
            }
        }

        return null;
    }

    @Deprecated
    public SharedPreferences getSharedPreferences() {
        return PrefsManager.getPreferences();
    }

    @Deprecated
    public SharedPreferences.Editor getSharedPreferencesEditor() {
        // SharedPreferences.edit() returns a new Editor on each call, so changes must be applied
        // or committed on the instance this call returned.
        return PrefsManager.getPreferences().edit();
    }

    /**
     * With a connection only updateDataByNetwork runs. Without one, the subclass first loads local
     * data and then the network error dialog appears, so a retry tap made offline gives local
     * content plus the dialog.
     */
    public void getData() {
        if (Utils.isNetworkAvailable(getActivity())) {
            updateDataByNetwork();
        } else {
            updateDataByLocal();
            showRetryPopupDialog();
        }
    }

    public abstract void updateDataByNetwork();
    public abstract void updateDataByLocal();


    public void showRetryPopupDialog() {
        // Both the builder and getString need the fragment to be attached to an activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string.error_network));
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        };
        // Both buttons share one listener, and AlertDialog dismisses itself after either button is
        // tapped.
        builder.setPositiveButton(getString(R.string.common_label_retry), listener);
        builder.setNegativeButton(getString(R.string.button_cancel), listener);
        builder.show();
    }

    /**
     * Sends the photo list under image_id_list with the position and title. menu_id is added only
     * when sideMenuId is non-null and non-empty, so otherwise that extra is absent.
     */
    public void startFullScreenImageActivity(ArrayList<ArticleListModel.Photo> images, int pos, String sideMenuId, String title) {
        Intent intent = new Intent(getActivity(), FullScreenImageActivity.class);
        intent.putExtra("image_id_list", images);
        intent.putExtra("pager_position", pos);
        intent.putExtra("pager_title", title);

        if (!TextUtils.isEmpty(sideMenuId))
            intent.putExtra("menu_id", sideMenuId);

        startActivity(intent);
    }

    /**
     * Sends URL and caption lists under their own keys, separate from the photo-list overload, and
     * never sets the title or menu extras.
     */
    public void startFullScreenImageActivity(ArrayList<String> imageUrls,
                                              ArrayList<String> imageUrlCaptionList, int pagerPosition) {
        Intent intent = new Intent(getActivity(), FullScreenImageActivity.class);
        intent.putExtra("image_url_list", imageUrls);
        intent.putExtra("image_url_caption_list", imageUrlCaptionList);
        intent.putExtra("pager_position", pagerPosition);
        startActivity(intent);
    }
}

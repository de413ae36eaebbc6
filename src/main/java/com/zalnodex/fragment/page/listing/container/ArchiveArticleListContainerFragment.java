package com.zalnodex.fragment.page.listing.container;

import android.view.View;

import com.zalnodex.fragment.base.BaseContainerFragment;

/**
 * The article lists of a past day or magazine issue: the archive category ("arg_archive_id") paged
 * like the normal lists, each page asking for the selected date or the issue and its source.
 */
public class ArchiveArticleListContainerFragment extends BaseContainerFragment {

    public static final String TAG = "ArchiveArticleListContainerFragment";

    public final String getArgument(String key) {
        return getArguments() == null ? "" : getArguments().getString(key, "");
    }

    @Override
    public void onViewCreated(View rootView) {
        // The action bar's daily and video buttons carry the count to the next archive page.
        if (getArguments() != null) {
            mVideoCount = getArguments().getInt(ARG_ARCHIVE_VIDEOCOUNT, 0);
        }
        super.onViewCreated(rootView);
    }

    @Override
    public String getSelectedDate() {
        return getArgument(ARG_SELECTED_DATE);
    }

    @Override
    public String getCatId() {
        return getArgument(ARG_ARCHIVE_CATID);
    }

    @Override
    public String getPageTitle() {
        return "";
    }

    @Override
    public String getIssueId() {
        return getArgument(ARG_ARCHIVE_ISSUEID);
    }

    @Override
    public String getSource() {
        return getArgument(ARG_ARCHIVE_SOURCE);
    }

    @Override
    public boolean getShowActionbarBackArrow() {
        return true;
    }
}

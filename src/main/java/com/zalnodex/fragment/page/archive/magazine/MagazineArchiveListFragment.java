/*
 * Loads a magazine archive from the base listing fragment's API path and parses it with Gson into
 * ArchiveMagazineModel. ArchiveAdapter then shows the issues, two to a RecyclerView row. Each
 * successful load builds a new adapter. An empty path, a failed parse, a state other than success,
 * or no issues shows the empty view, and a network error shows the retry view. A tapped issue
 * reaches openIssue, which builds a side menu model for it and asks MainActivity to switch to it.
 */
package com.zalnodex.fragment.page.archive.magazine;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.zalnodex.R;
import com.zalnodex.activity.MainActivity;
import com.zalnodex.fragment.base.BaseListingFragment;
import com.zalnodex.manager.DeepLinkManager;
import com.zalnodex.manager.ImageLoaderManager;
import com.zalnodex.network.APIDataResponseInterface;
import com.zalnodex.network.ListingPageApi;
import com.zalnodex.network.model.motherlode.ArchiveMagazineModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import app.magazine.archive.MagazineArchiveFirstItemClickListener;
import app.magazine.archive.MagazineArchiveSecondItemClickListener;

/**
 * The issues of a magazine archive, two covers a row. Tapping a cover opens the articles of that
 * issue (menu 900012).
 */
public class MagazineArchiveListFragment extends BaseListingFragment<ArchiveMagazineModel> {

    public static final String TAG = "MagazineArchiveListFragment";

    /**
     * Replaced on every successful load; it is null until the first one.
     */
    public ArchiveAdapter archiveAdapter;

    @Override
    public void onViewCreated(View target) {
        super.onViewCreated(target);
        // Rows hold two issues each, so the list has one column whatever the menu's span.
        rvArticleList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Nothing is kept locally; the archive comes only from the network request.
     */
    @Override
    public void updateDataByLocal() {
    }

    @Override
    public void updateDataByNetwork() {
        // No request is made without a path, but the refresh is still finished before the empty
        // view is shown.
        if (TextUtils.isEmpty(mApiPath)) {
            onRefreshFinish();
            showEmptyView();
            return;
        }
        ListingPageApi api = new ListingPageApi();
        api.setApiPath(mApiPath);
        api.setApiDataResponseInterface(new APIDataResponseInterface() {
            @Override
            public void onResponse(String response) {
                // The reply can arrive after the fragment has left its activity; in that case no
                // view is touched.
                if (getActivity() == null) return;
                ArchiveMagazineModel model = null;
                // A malformed reply is only logged, which leaves model null so the empty view
                // below handles it.
                try {
                    model = new Gson().fromJson(response, ArchiveMagazineModel.class);
                } catch (Exception e) {
                    LogUtil.ERROR(TAG, "archive list: " + e);
                }
                onRefreshFinish();
                // The reply is used only when its state is exactly "success" and it lists at least
                // one issue.
                if (model == null || !TextUtils.equals(model.state, "success")
                        || model.content == null || model.content.isEmpty()) {
                    showEmptyView();
                } else {
                    onRequestSuccess(model);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                onRefreshFinish();
                showErrorRetryView();
            }
        });
        // The request starts only after its callbacks are in place.
        api.getAPIData();
    }

    @Override
    public void onRequestSuccess(ArchiveMagazineModel data) {
        archiveAdapter = new ArchiveAdapter(data.content);
        // The adapter holds this listener, and each row's cell listeners are given the adapter and
        // their own issue.
        archiveAdapter.onItemClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(ArchiveMagazineModel.ListModel model, int index, ArchiveAdapter adapter) {
                openIssue(model);
            }
        };
        rvArticleList.setAdapter(archiveAdapter);
    }

    /**
     * Opens the articles of an issue: the category named by the issue's menu link, for its issue id.
     */
    public final void openIssue(ArchiveMagazineModel.ListModel model) {
        // Page switching goes through MainActivity, so under any other activity the tap is
        // dropped.
        if (!(getActivity() instanceof MainActivity)) {
            return;
        }
        SideMenuModel menuModel = new SideMenuModel();
        menuModel.setMenuId("900012");
        // The category id is the side bar menu id taken from the issue's action link; if the link
        // does not parse, the id is empty.
        DeepLinkManager.DeepLinkModel deepLinkModel = DeepLinkManager.getInstance().parseDeepLink(model.action);
        menuModel.setArchiveCatId(deepLinkModel == null ? "" : deepLinkModel.getSideBarMenuId());
        menuModel.setIssueId(model.issueId);
        // The archive menu's own id is passed along with the issue id.
        menuModel.setArchiveSideMenuId(mSideMenuId);
        ((MainActivity) getActivity()).triggerPageSwitch(menuModel);
    }

    public interface OnItemClickListener {
        void onItemClick(ArchiveMagazineModel.ListModel model, int index, ArchiveAdapter adapter);
    }

    /**
     * Works by rows: row r shows issue 2r in the first cell and issue 2r+1 in the second.
     */
    public static class ArchiveAdapter extends RecyclerView.Adapter<ArchiveAdapter.RowHolder> {

        public final List<ArchiveMagazineModel.ListModel> issues;
        public OnItemClickListener onItemClickListener;

        public ArchiveAdapter(List<ArchiveMagazineModel.ListModel> issues) {
            // A null list is replaced by an empty one, so counting and lookups in this adapter
            // never meet null.
            this.issues = issues == null ? new ArrayList<ArchiveMagazineModel.ListModel>() : issues;
        }

        @Override
        public int getItemCount() {
            // Rounds up: 5 issues give (5+1)/2 = 3 rows, and the last row holds issue 4 alone; 0
            // issues give 0 rows.
            return (issues.size() + 1) / 2;
        }

        @Override
        public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RowHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listcell_magazine_archive, parent, false));
        }

        @Override
        public void onBindViewHolder(RowHolder holder, int position) {
            // The first cell always has an issue, because the row count is rounded up from the
            // issue count.
            ArchiveMagazineModel.ListModel first = issues.get(position * 2);
            bindIssue(first, holder.firstCell, holder.firstCover, holder.firstTitle);
            holder.firstCell.setOnClickListener(new MagazineArchiveFirstItemClickListener(this, first));

            // For row 2 with 5 issues, 2*2+1 = 5 is not below 5, so the second cell stays empty.
            if (position * 2 + 1 < issues.size()) {
                ArchiveMagazineModel.ListModel second = issues.get(position * 2 + 1);
                holder.secondCell.setVisibility(View.VISIBLE);
                bindIssue(second, holder.secondCell, holder.secondCover, holder.secondTitle);
                holder.secondCell.setOnClickListener(new MagazineArchiveSecondItemClickListener(this, second));
            } else {
                // INVISIBLE rather than GONE keeps the empty cell's space in the row. Its listener
                // is cleared because a recycled holder may still carry one from an earlier full
                // row.
                holder.secondCell.setVisibility(View.INVISIBLE);
                holder.secondCell.setOnClickListener(null);
            }
        }

        public final void bindIssue(ArchiveMagazineModel.ListModel issue, View cell, ImageView cover, TextView title) {
            // An issue without a title shows its issue id instead.
            title.setText(TextUtils.isEmpty(issue.title) ? issue.issueId : issue.title);
            ImageLoaderManager.getInstance().displayImage(issue.coverImage, cover);
        }

        public static class RowHolder extends RecyclerView.ViewHolder {
            public final View firstCell;
            public final ImageView firstCover;
            public final TextView firstTitle;
            public final View secondCell;
            public final ImageView secondCover;
            public final TextView secondTitle;

            /**
             * Finds the views of both cells once per holder, so binding does not search the layout
             * again.
             */
            public RowHolder(View itemView) {
                super(itemView);
                firstCell = itemView.findViewById(R.id.vg_issue_first);
                firstCover = (ImageView) itemView.findViewById(R.id.iv_issue_first_cover);
                firstTitle = (TextView) itemView.findViewById(R.id.tv_issue_first_title);
                secondCell = itemView.findViewById(R.id.vg_issue_second);
                secondCover = (ImageView) itemView.findViewById(R.id.iv_issue_second_cover);
                secondTitle = (TextView) itemView.findViewById(R.id.tv_issue_second_title);
            }
        }
    }
}

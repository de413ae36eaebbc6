/*
 * Lists the articles the user has read, taken from the local ArticleManager query rather than a
 * server. updateDataByNetwork wraps each stored row as an article-type list item inside a
 * hand-built success response. That response goes to onRequestSuccess just like a server reply. An
 * empty result shows a history-specific empty layout, and a query error shows the generic empty
 * view. onRequestSuccess builds the list and adds a grey hint footer once per adapter. onResume
 * logs a menu-page view tagged with the current brand.
 */
package com.zalnodex.fragment.page.history;

import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.util.CollectionUtils;
import com.zalnodex.R;
import com.zalnodex.databasemodel.ArticleDBItem;
import com.zalnodex.fragment.base.BaseArticleListFragment;
import com.zalnodex.logging.LoggingCentralTracker;
import com.zalnodex.manager.ArticleManager;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.article.ArticleListResponseModel;
import com.zalnodex.utils.Utils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class ArticleReadHistoryFragment extends BaseArticleListFragment {

    /**
     * Kept as a field so later successes can check whether the current adapter already holds it.
     */
    public TextView historyHintView;

    @Override
    public boolean isShowActionbarBackArrow() {
        return true;
    }

    @Override
    public void updateDataByNetwork() {
        ArticleManager.getInstance().queryByTime(10).subscribe(new Consumer<List<ArticleDBItem>>() {
            @Override
            public void accept(List<ArticleDBItem> articleDBItems) throws Exception {

                // CollectionUtils.isEmpty is true for both null and an empty list, so either case
                // goes to the empty layout.
                if (!CollectionUtils.isEmpty(articleDBItems)) {
                    ArrayList<ArticleListModel> articleListModels = new ArrayList<>();

                    for (ArticleDBItem articleDBItem : articleDBItems) {
                        ArticleListModel articleListModel = new ArticleListModel(articleDBItem);
                        // Forced to TYPE_ARTICLE so every history row is rendered as a plain
                        // article, whatever the constructor set.
                        articleListModel.setType(ArticleListModel.TYPE_ARTICLE);
                        articleListModels.add(articleListModel);

                    }

                    // Filled like a successful server reply. The total is the row count as text,
                    // for example 7 rows gives "7".
                    ArticleListResponseModel articleListResponseModel = new ArticleListResponseModel();
                    articleListResponseModel.setContent(articleListModels);
                    articleListResponseModel.setState("success");
                    articleListResponseModel.setTotal(String.valueOf(articleListModels.size()));
                    onRequestSuccess(articleListResponseModel);
                } else {
                    // Inflated without a parent, so the root's XML layout params are not applied;
                    // showCustomerEmptyView receives the bare view.
                    View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.read_history_empty, null, false);
                    showCustomerEmptyView(emptyView);
                }


            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Any query failure falls back to the generic empty view, not the history-specific
                // layout.
                showEmptyView();
            }
        });
    }

    @Override
    public void updateDataByLocal() {

    }

    @Override
    public void onRequestSuccess(ArticleListResponseModel articleListResponseModel) {
        buildArticleListing(articleListResponseModel, getDefaultListOnItemClickListener());

        // True on the first success, or when the adapter no longer holds the hint view. A second
        // success on the same adapter finds it in getFoots and adds nothing, so the footer never
        // doubles.
        boolean needAddFooter = mArticleListAdapter != null && (null == historyHintView || !mArticleListAdapter.getFoots().contains(historyHintView));

        if (needAddFooter) {
            // 18dp converted to pixels; at density 2.0 that is 36px on every side.
            int padding = Utils.dip2px(getContext(), 18.0f);
            historyHintView = new TextView(getContext());
            historyHintView.setTag("tag_history_hint");
            historyHintView.setText(R.string.indicate_show_last_10_day);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            historyHintView.setGravity(Gravity.CENTER);
            historyHintView.setTextColor(Color.parseColor("#A5A5A5"));
            historyHintView.setBackgroundColor(Color.parseColor("#ffffff"));
            historyHintView.setLayoutParams(layoutParams);
            historyHintView.setPadding(padding, padding, padding, padding);
            mArticleListAdapter.addFooter(historyHintView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Built afresh on every resume, so each return to the page is logged. Theme holds the
        // brand name, and Brand is looked up from BrandId.
        LoggingCentralTracker.LogTrackerInfo logTrackerInfo = new LoggingCentralTracker.LogTrackerInfo();
        logTrackerInfo.isPush = false;
        logTrackerInfo.Theme = BrandManager.getInstance().getCurrentBrandName();
        logTrackerInfo.BrandId = BrandManager.getInstance().getCurrentBrand();
        logTrackerInfo.Brand = BrandManager.getInstance().getBrandNameWithId(logTrackerInfo.BrandId);
        LoggingCentralTracker.getInstance().logMenuItemPage(mSideMenuModel, logTrackerInfo);

    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        setFragmentTitle(getString(R.string.title_read_history));
    }

}

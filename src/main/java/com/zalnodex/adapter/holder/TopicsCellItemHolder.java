/*
 * Binds an article to the small topics cell, with the theme name as heading and the article title
 * as content. An adult overlay covers the image when needed. The constructor scales down large
 * text sizes before any bind uses them.
 */
package com.zalnodex.adapter.holder;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodex.R;
import com.zalnodex.baseinterface.BaseHolderInterface;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;

public class TopicsCellItemHolder extends BaseViewHolder implements
        BaseHolderInterface<ArticleListModel> {

    public final ImageView item_image;
    public final TextView item_content;
    public final TextView item_title;
    public final View adultOverlay;

    public TopicsCellItemHolder(View view) {
        super(view);

        item_image = (ImageView) view.findViewById(R.id.item_image);
        item_content = (TextView) view.findViewById(R.id.item_content);
        updateTitleWithProductSettings(item_content);
        item_title = (TextView) view.findViewById(R.id.item_title);
        adultOverlay = view.findViewById(R.id.rl_adult_overlay);

        // Sizes above the thresholds shrink by a fifth, e.g. a title size of 35 becomes 28 and a
        // subtitle size of 30 becomes 24; sizes at or below them stay as they are.
        if (mTitleTextSize > 30) {
            mTitleTextSize = mTitleTextSize * 0.8F;
        }
        if (mSubTitleTextSize > 25) {
            mSubTitleTextSize = mSubTitleTextSize * 0.8F;
        }
    }

    public static int getLayoutResourceId() {
        return R.layout.listcell_topics_item_small;
    }


    @Override
    public void onBindViewHolder(final ArticleListModel articleListModel) {
        final boolean hasImage =
                loadListingCellImage(articleListModel, item_image);
        // Overlay only over a loaded image of an 18+ article the user has not confirmed as adult.
        final boolean is18plus = articleListModel.is18Plus() && hasImage && articleListModel.getAdultUserConfirmed() != ArticleListModel.AdultUserConfirmed.CONFIRMED_ABOVE_18;
        adultOverlay.setVisibility(is18plus ? View.VISIBLE : View.GONE);

        item_title.setTextSize(mTitleTextSize);
        // The heading is the theme name parsed as HTML, at the title size.
        item_title.setText(Html.fromHtml(articleListModel.getThemeName()));


        item_content.setTextSize(mSubTitleTextSize);
        setTitleReadColor(item_content, articleListModel.isReaded());
        item_content.setText(Html.fromHtml(articleListModel.getTitle()));
    }

}

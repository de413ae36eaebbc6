/*
 * Binds an article to a cover cell: the base holder's listing loader fills the image, with this
 * cell asking for the large size, and the title is shown as HTML at the base title size. A tap
 * goes to the listener passed to the constructor.
 */
package com.zalnodex.adapter.holder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodex.R;
import com.zalnodex.baseinterface.BaseHolderInterface;
import com.zalnodex.baseinterface.ListOnItemClickListener;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;

/**
 * Magazine cover cell at the head of a magazine list. The click listener is given at
 * construction.
 */
public class ArticlesListCellItemMagazineHolder extends BaseViewHolder<ArticleListModel> implements BaseHolderInterface<ArticleListModel> {

    public static int getLayoutResourceId() {
        return R.layout.listcell_article_item_magazine;
    }

    public final Context context;
    public final ImageView item_image;
    public final TextView item_title;

    public ArticlesListCellItemMagazineHolder(View itemView, Context context, ListOnItemClickListener<ArticleListModel> listener) {
        super(itemView);
        this.context = context;
        mListOnItemClickListener = listener;
        item_image = (ImageView) itemView.findViewById(R.id.item_image);
        item_title = (TextView) itemView.findViewById(R.id.item_title);
        // Title styling from the base holder's product settings is applied once here, not at each
        // bind.
        updateTitleWithProductSettings(item_title);
    }

    /**
     * Overrides the base holder's flag so this cell reports large images.
     */
    @Override
    public boolean isShowLargeSizeImage() {
        return true;
    }

    @Override
    public void onBindViewHolder(final ArticleListModel itemModel) {
        loadListingCellImage(itemModel, item_image);
        // Size comes from the base holder's mTitleTextSize field and is reapplied at every bind.
        item_title.setTextSize(mTitleTextSize);
        // Html.fromHtml turns tags and entities in the title into styled text instead of showing
        // raw markup.
        item_title.setText(Html.fromHtml(itemModel.getTitle()));
        // Position is read from getAdapterPosition at bind time, unlike the small holder, which
        // reports a position set from outside.
        setListOnItemClickListener(mListOnItemClickListener, itemModel, getAdapterPosition(), this);
    }
}

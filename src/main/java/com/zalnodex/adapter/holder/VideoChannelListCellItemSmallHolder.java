/*
 * Binds an article to a video grid cell: image from the base loader, listing time, and the title
 * in read colour at the subtitle size. It doesn't implement BaseHolderInterface, because its bind
 * also takes a side menu model. It sets no click listener.
 */
package com.zalnodex.adapter.holder;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodex.R;
import com.zalnodex.manager.TimerManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;

/**
 * Grid cell of a video channel: the video's still, play icon, title and time.
 */
public class VideoChannelListCellItemSmallHolder extends BaseViewHolder<ArticleListModel> {

    public static int getLayoutResourceId() {
        return R.layout.listcell_video_item_small;
    }

    public final ImageView item_image;
    public final TextView item_content;
    public final TextView item_min;
    public final View item_video_icon;

    public VideoChannelListCellItemSmallHolder(View itemView) {
        super(itemView);
        item_image = (ImageView) itemView.findViewById(R.id.item_image);
        item_content = (TextView) itemView.findViewById(R.id.item_content);
        updateTitleWithProductSettings(item_content);
        item_min = (TextView) itemView.findViewById(R.id.item_min);
        item_video_icon = itemView.findViewById(R.id.item_video_icon);
    }

    public void onBindViewHolder(ArticleListModel itemModel, SideMenuModel menuModel) {
        loadListingCellImage(itemModel, item_image);
        // Shown for every cell, unlike the small article holder; the loader's video result is
        // ignored here.
        item_video_icon.setVisibility(View.VISIBLE);
        item_min.setText(TimerManager.convertTimeStampForListingPage(itemModel.isForceToShowDate(), itemModel.getDisplayTime()));
        // Uses the subtitle size, not the title size the article cells use.
        item_content.setTextSize(mSubTitleTextSize);
        setTitleReadColor(item_content, itemModel.isReaded());
        item_content.setText(Html.fromHtml(itemModel.getTitle()));
    }
}

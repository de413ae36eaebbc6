/*
 * Binds one article to a large-image list cell. The cell shows the image with a video icon and
 * adult overlay, a ranking number, the display time, the title, a category label and a social
 * count. It reads the layout type, title size and sort key held by BaseViewHolder, and answers
 * true to isShowLargeSizeImage. Each bind sets every view's visibility in both directions, so a
 * recycled holder carries nothing over from its last article.
 */
package com.zalnodex.adapter.holder;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnodex.R;
import com.zalnodex.baseinterface.BaseHolderInterface;
import com.zalnodex.manager.TimerManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.utils.Utils;
import com.zalnodex.utils.exts.view.TextViewUtils;

public class ArticlesListCellItemBigHolder extends BaseViewHolder<ArticleListModel> implements BaseHolderInterface<ArticleListModel>{

    public static int getLayoutResourceId() {
        return R.layout.listcell_article_item_big;
    }

    public final ViewGroup item_container;
    public final LinearLayout item_content_container;
    public final TextView item_title;
    public final TextView cell_ranking;
    public final ImageView item_image;
    public final TextView item_cal;
    public final TextView item_min;

    public final TextView itemSort;
    public final ImageView sortIcon;

    public View itemVideoIcon;
    public View adultOverlay;
    public View cell_ranking_splitline;


    public ArticlesListCellItemBigHolder(View itemView) {
        super(itemView);
        item_container = (ViewGroup) itemView.findViewById(R.id.item_container);
        item_content_container = (LinearLayout)itemView.findViewById(R.id.item_content_container);
        item_image = (ImageView) itemView.findViewById(R.id.item_image);
        item_cal = (TextView) itemView.findViewById(R.id.item_cal);
        item_min = (TextView) itemView.findViewById(R.id.item_min);
        item_title = (TextView) itemView.findViewById(R.id.item_title);
        // Product title settings are applied once here; size and read colour are set again on
        // every bind.
        updateTitleWithProductSettings(item_title);
        cell_ranking = (TextView) itemView.findViewById(R.id.cell_ranking);
        cell_ranking_splitline = itemView.findViewById(R.id.cell_ranking_splitline);
        itemSort = (TextView)itemView.findViewById(R.id.item_sort);
        sortIcon = (ImageView) itemView.findViewById(R.id.sort_icon);
        itemVideoIcon = itemView.findViewById(R.id.item_video_icon);
        adultOverlay = itemView.findViewById(R.id.rl_adult_overlay);
    }

    @Override
    public void onBindViewHolder(final ArticleListModel itemModel) {
        boolean isShowVideoIcon = false;
        // The image loader's return value decides whether the video icon shows.
        isShowVideoIcon = loadListingCellImage(itemModel, item_image);
        itemVideoIcon.setVisibility(isShowVideoIcon? View.VISIBLE: View.GONE);
        // The overlay shows only for an 18+ article with a shown video icon whose user has not
        // confirmed being above 18; if any of these is missing, it is hidden.
        adultOverlay.setVisibility((itemModel.is18Plus() && isShowVideoIcon && itemModel.getAdultUserConfirmed() != ArticleListModel.AdultUserConfirmed.CONFIRMED_ABOVE_18)? View.VISIBLE : View.GONE);
        // Layout type "7" always hides the ranking. Otherwise the ranking is shown only for a
        // non-empty order. With an empty order, the ranking is hidden.
        if (TextUtils.equals(mLayoutType, "7")) {
            cell_ranking.setVisibility(View.GONE);
            cell_ranking_splitline.setVisibility(View.GONE);
        }else if (!TextUtils.isEmpty(itemModel.getOrder())) {
            cell_ranking.setText(itemModel.getOrder());
            cell_ranking.setVisibility(View.VISIBLE);
            cell_ranking_splitline.setVisibility(View.VISIBLE);
        }else {
            cell_ranking.setVisibility(View.GONE);
            cell_ranking_splitline.setVisibility(View.GONE);
        }

        // Whether a date is forced comes from the article's own flag.
        item_min.setText(TimerManager.convertTimeStampForListingPage(itemModel.isForceToShowDate(), itemModel.getDisplayTime()));
        item_title.setTextSize(mTitleTextSize);
        // Title colour follows whether the article was already read.
        setTitleReadColor(item_title, itemModel.isReaded());
        item_title.setText(Html.fromHtml(itemModel.getTitle()));
        TextViewUtils.setCategoryLabelText(item_cal,itemModel.getLabel());
        TextViewUtils.setCategoryLabelStyle(item_cal,itemModel,true,null);

        final String sortBy = getSortBy();
        // If the article has no count for the current sort key, the VIEW count is used together
        // with the VIEW icon, so icon and number always match. For example, with no count for the
        // sort key but 1200 views, the cell shows the view icon and 1200 formatted by
        // Utils.formatNumberCount.
        String social = getSocialCount(itemModel.getSocial(),sortBy);
        String iconKey = sortBy;
        if (TextUtils.isEmpty(social)) {
            social = getSocialCount(itemModel.getSocial(), "VIEW");
            iconKey = "VIEW";
        }
        // An empty or "0" count hides icon and number as INVISIBLE, keeping their space so the row
        // layout does not shift.
        if(!TextUtils.isEmpty(social) && !TextUtils.equals(social,"0")){
            sortIcon.setImageResource(getSocialIcon(iconKey));
            sortIcon.setColorFilter(sortIcon.getContext().getResources().getColor(R.color.black00));
            itemSort.setText(Utils.formatNumberCount(social));
            sortIcon.setVisibility(View.VISIBLE);
            itemSort.setVisibility(View.VISIBLE);
        }else{
            sortIcon.setVisibility(View.INVISIBLE);
            itemSort.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean isShowLargeSizeImage() {
        return true;
    }
}

/*
 * Binds an article either to a standard list cell or, when isRelatedLayout is set, to a
 * related-article cell built from a different layout. The bind sets ranking and padding, the image
 * with video icon and adult overlay, the display time, a two-line title coloured by read state, an
 * optional category label and a social count. The boolean overload stores forceShowDate and binds
 * with no menu model, so the label is then styled with a null menu id. The highlight switch and
 * forceShowDate stay on the holder across binds.
 */
package com.zalnodex.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodex.R;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.TimerManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.utils.Utils;
import com.zalnodex.utils.exts.view.TextViewUtils;

public class ArticlesListCellItemListHolder extends BaseViewHolder {

    /**
     * False picks the normal list layout and true the related-article layout; pass the same flag
     * to the constructor, which looks up the highlight view only for the normal layout.
     */
    public static int getLayoutResourceId(boolean isRelatedLayout) {
        return !isRelatedLayout ? R.layout.listcell_article_item_list : R.layout.listcell_relate_article_item;
    }
    public int paddingDefault;
    public final View item_video_icon;
    public final View cell_image_container;
    public final View cell_content_container;
    public final ImageView item_image;
    public final TextView item_content;
    public final TextView item_cal;
    public final TextView item_min;
    public final TextView item_sort;
    public final ImageView sort_icon;
    // Ranking number
    public final TextView cell_ranking;
    public View itemHighlight;
    public boolean highlightEnabled;
    public boolean isRelatedLayout;
    public final View adultOverlay;
    public boolean forceShowDate;
    /**
     * Content padding captured from the layout at construction and restored on every bind except
     * for ranked text-only articles.
     */
    private final int contentPaddingLeft;
    private final int contentPaddingTop;
    private final int contentPaddingRight;
    private final int contentPaddingBottom;

    public ArticlesListCellItemListHolder(View itemView, Context context, boolean isRelatedLayout) {
        super(itemView);
        paddingDefault = (int) context.getResources().getDimension(R.dimen.padding_default_10);
        cell_image_container = itemView.findViewById(R.id.cell_image_container);
        adultOverlay = cell_image_container.findViewById(R.id.rl_adult_overlay);
        cell_content_container = itemView.findViewById(R.id.cell_content_container);
        contentPaddingLeft = cell_content_container.getPaddingLeft();
        contentPaddingTop = cell_content_container.getPaddingTop();
        contentPaddingRight = cell_content_container.getPaddingRight();
        contentPaddingBottom = cell_content_container.getPaddingBottom();

        item_image = (ImageView) itemView.findViewById(R.id.item_image);
        if (Utils.isTWML()) {
            item_image.setBackgroundColor(itemView.getResources().getColor(R.color.transparent99));
        }
        item_content = (TextView) itemView.findViewById(R.id.item_content);
        updateTitleWithProductSettings(item_content);
        item_cal = (TextView) itemView.findViewById(R.id.item_cal);
        item_min = (TextView) itemView.findViewById(R.id.item_min);
        item_sort = (TextView) itemView.findViewById(R.id.item_sort);
        item_video_icon = itemView.findViewById(R.id.item_video_icon);
        sort_icon = (ImageView) itemView.findViewById(R.id.sort_icon);
        cell_ranking = (TextView) itemView.findViewById(R.id.cell_ranking);
        this.isRelatedLayout = isRelatedLayout;
        // The related layout gets no highlight view, so itemHighlight stays null and the bind
        // skips the highlight step.
        if (!this.isRelatedLayout) {
            itemHighlight = itemView.findViewById(R.id.item_highlight);
        }
    }

    @Override
    public boolean isShowLargeSizeImage() {
        // Only HKML defers to the base class; every other product answers false.
        if (Utils.isHKML()) {
            return super.isShowLargeSizeImage();
        }
        return false;
    }

    /**
     * Builds a normal list cell, not a related one.
     */
    public ArticlesListCellItemListHolder(View itemView, Context context) {
        this(itemView, context, false);
    }

    public void onBindViewHolder(ArticleListModel itemModel, boolean forceShowDate) {
        this.forceShowDate = forceShowDate;
        onBindViewHolder(itemModel, null);
    }

    public void setShouldShowHighLight(boolean showHighlight) {
        highlightEnabled = showHighlight;
    }

    public void onBindViewHolder(final ArticleListModel itemModel, final SideMenuModel menuModel) {

        if(itemHighlight != null) {
            if(highlightEnabled) {
                itemHighlight.setVisibility(TextUtils.equals(itemModel.getHighlight(), "1")? View.VISIBLE:  View.INVISIBLE);
            }else{
                itemHighlight.setVisibility(View.INVISIBLE);
            }
        }

        // Ranked case (layout type "1" with a non-empty order): the order is shown in the brand's
        // current colour and the image container loses its left padding, and a text-only article
        // also loses its content padding. Both branches set every padding, so a recycled cell
        // never keeps an earlier article's values.
        if (TextUtils.equals(mLayoutType, "1") && !TextUtils.isEmpty(itemModel.getOrder())) {
            if (TextUtils.equals(itemModel.getDisplayLayoutPreset(), "TEXTONLY")) {
                cell_content_container.setPadding(0, 0, 0, 0);
            } else {
                cell_content_container.setPadding(contentPaddingLeft, contentPaddingTop, contentPaddingRight, contentPaddingBottom);
            }
            cell_image_container.setPadding(0, 0, 0, 0);
            cell_ranking.setText(itemModel.getOrder());
            cell_ranking.setVisibility(View.VISIBLE);
            cell_ranking.setTextColor(BrandManager.getInstance().getCurrentColor());
        } else {
            cell_content_container.setPadding(contentPaddingLeft, contentPaddingTop, contentPaddingRight, contentPaddingBottom);
            cell_image_container.setPadding(paddingDefault, 0, 0, 0);
            cell_ranking.setVisibility(View.GONE);
        }
        boolean isShowVideoIcon = false;
        // On TWN the square placeholder replaces the recycled cell's previous image before the new
        // one is loaded.
        if (Utils.isTWN()) {
            item_image.setImageResource(BrandManager.getInstance().getImageSquarePlaceHolder());
        }
        // Text-only articles hide the image container and keep isShowVideoIcon false, which hides
        // the video icon too.
        if (!TextUtils.equals(itemModel.getDisplayLayoutPreset(), "TEXTONLY")) {
            cell_image_container.setVisibility(View.VISIBLE);
            isShowVideoIcon = loadListingCellImage(itemModel, item_image);
            if (itemModel.is18Plus() && isShowVideoIcon) {
                // The overlay is shown here without its text label.
                adultOverlay.findViewById(R.id.tv_adult_text).setVisibility(View.GONE);
                adultOverlay.setVisibility(View.VISIBLE);
            } else {
                adultOverlay.setVisibility(View.GONE);
            }
        } else {
            cell_image_container.setVisibility(View.GONE);
        }
        item_video_icon.setVisibility(isShowVideoIcon ? View.VISIBLE : View.GONE);

        if (!TextUtils.isEmpty(itemModel.getDisplayTime())) {
            item_min.setVisibility(View.VISIBLE);
            // On TWML the holder-level forceShowDate forces a date; otherwise the article's own
            // flag decides.
            if (Utils.isTWML() && forceShowDate) {
                item_min.setText(TimerManager.convertTimeStampForListingPage(true, itemModel.getDisplayTime()));
            } else {
                item_min.setText(TimerManager.convertTimeStampForListingPage(itemModel.isForceToShowDate(), itemModel.getDisplayTime()));
            }
        } else {
            item_min.setVisibility(View.GONE);
        }
        item_content.setTextSize(mTitleTextSize);
        setTitleReadColor(item_content, itemModel.isReaded());
        TextViewUtils.setMultilineEllipsize(item_content, itemModel.getTitle(), 2);
        // The label shows only when it is non-empty; the menu id, which is null without a menu
        // model, is passed to the label style.
        if (!TextUtils.isEmpty(itemModel.getLabel())) {
            item_cal.setVisibility(View.VISIBLE);
            String menuId = null;
            if (menuModel != null) {
                menuId = menuModel.getMenuId();
            }
            TextViewUtils.setCategoryLabelText(item_cal, itemModel.getLabel());
            TextViewUtils.setCategoryLabelStyle(item_cal, itemModel, true, menuId);
        } else {
            item_cal.setVisibility(View.GONE);
        }
        // Both are made visible first, because an earlier bind may have left them INVISIBLE.
        sort_icon.setVisibility(View.VISIBLE);
        item_sort.setVisibility(View.VISIBLE);
        final String sortBy = getSortBy();
        // When the sort key has no count, the VIEW count and icon are used instead, so icon and
        // number match. For example, with no count for the sort key and 1200 views, the view icon
        // shows with 1200 formatted by Utils.formatNumberCount.
        String social = getSocialCount(itemModel.getSocial(), sortBy);
        String socialKey = sortBy;
        if (TextUtils.isEmpty(social)) {
            social = getSocialCount(itemModel.getSocial(), "VIEW");
            socialKey = "VIEW";
        }
        // An empty or "0" count, or any related-layout cell, hides icon and number as INVISIBLE so
        // their space is kept.
        if (!TextUtils.isEmpty(social) && !TextUtils.equals(social, "0") && !isRelatedLayout) {
            sort_icon.setImageResource(getSocialIcon(socialKey));
            setImageColorFilter(sort_icon, Color.parseColor("#808080"));
            item_sort.setText(Utils.formatNumberCount(social));
        } else {
            sort_icon.setVisibility(View.INVISIBLE);
            item_sort.setVisibility(View.INVISIBLE);
        }
    }

}

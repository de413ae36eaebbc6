/*
 * Binds an article to a history list cell. The cell has an optional highlight marker, padding that
 * depends on a ranked layout, an image with video icon and adult overlay unless the article is
 * text-only, a display time, and a title cut to two lines. Callers set the highlight switch with
 * setShouldShowHighLight and bind through the boolean overload, which stores forceShowDate before
 * running the shared bind. Both settings stay on the holder across binds.
 */
package com.zalnodex.adapter.holder;

import android.content.Context;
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

public class ArticlesListCellItemHistoryHolder extends BaseViewHolder {

    public static int getLayoutResourceId() {
        return R.layout.listcell_article_item_history;
    }

    public final View cell_image_container;
    public final View cell_content_container;
    public final ImageView item_image;
    public final TextView item_content;
    public final TextView item_min;
    public final View item_video_icon;
    public final View adultOverlay;

    public int paddingDefault;
    public View itemHighlight;
    public boolean highlightEnabled;
    public boolean forceShowDate;
    /**
     * Content padding read from the layout at construction, in left, top, right, bottom order, so
     * each bind can restore it after a ranked text-only article set it to zero.
     */
    private final int[] contentPadding;

    public ArticlesListCellItemHistoryHolder(View itemView, Context context) {
        super(itemView);
        // Left padding given to the image container in unranked layouts.
        paddingDefault = (int) context.getResources().getDimension(R.dimen.padding_default_10);
        cell_image_container = itemView.findViewById(R.id.cell_image_container);
        adultOverlay = cell_image_container.findViewById(R.id.rl_adult_overlay);
        cell_content_container = itemView.findViewById(R.id.cell_content_container);
        contentPadding = new int[]{cell_content_container.getPaddingLeft(), cell_content_container.getPaddingTop(),
                cell_content_container.getPaddingRight(), cell_content_container.getPaddingBottom()};
        item_image = (ImageView) itemView.findViewById(R.id.item_image);
        if (Utils.isTWML()) {
            item_image.setBackgroundColor(itemView.getResources().getColor(R.color.transparent99));
        }
        item_content = (TextView) itemView.findViewById(R.id.item_content);

        updateTitleWithProductSettings(item_content);
        item_min = (TextView) itemView.findViewById(R.id.item_min);
        item_video_icon = itemView.findViewById(R.id.item_video_icon);
        itemHighlight = itemView.findViewById(R.id.item_highlight);
    }

    public void onBindViewHolder(ArticleListModel itemModel, boolean forceShowDate) {
        this.forceShowDate = forceShowDate;
        onBindViewHolder(itemModel, null);
    }

    public void setShouldShowHighLight(boolean showHighlight) {
        highlightEnabled = showHighlight;
    }

    public void onBindViewHolder(final ArticleListModel itemModel, final SideMenuModel menuModel) {

        // The highlight view may be absent from the layout. When highlighting is off the marker is
        // INVISIBLE rather than GONE, so it keeps its space.
        if(itemHighlight != null) {
            if(highlightEnabled) {
                itemHighlight.setVisibility(TextUtils.equals(itemModel.getHighlight(), "1")? View.VISIBLE:  View.INVISIBLE);
            }else{
                itemHighlight.setVisibility(View.INVISIBLE);
            }
        }

        // The stored padding is restored first, because a recycled holder may still have the zero
        // padding of an earlier ranked text-only article.
        cell_content_container.setPadding(contentPadding[0], contentPadding[1], contentPadding[2], contentPadding[3]);
        // Layout type "1" with a non-empty order is the ranked case: the image container loses its
        // left padding, and a text-only article also loses its content padding.
        if (TextUtils.equals(mLayoutType, "1") && !TextUtils.isEmpty(itemModel.getOrder())) {
            if (TextUtils.equals(itemModel.getDisplayLayoutPreset(), "TEXTONLY")) {
                cell_content_container.setPadding(0, 0, 0, 0);
            }
            cell_image_container.setPadding(0, 0, 0, 0);
        } else {
            cell_image_container.setPadding(paddingDefault, 0, 0, 0);
        }

        boolean isShowVideoIcon = false;
        // On TWN the square placeholder replaces the recycled cell's previous image before the new
        // one is loaded.
        if (Utils.isTWN()) {
            item_image.setImageResource(BrandManager.getInstance().getImageSquarePlaceHolder());
        }

        // Text-only articles hide the image container and leave isShowVideoIcon false, which also
        // hides the video icon below.
        if (!TextUtils.equals(itemModel.getDisplayLayoutPreset(), "TEXTONLY")) {
            cell_image_container.setVisibility(View.VISIBLE);
            isShowVideoIcon = loadListingCellImage(itemModel, item_image);
            if(itemModel.is18Plus() && isShowVideoIcon){
                // Here the overlay is shown without its text label.
                adultOverlay.findViewById(R.id.tv_adult_text).setVisibility(View.GONE);
                adultOverlay.setVisibility(View.VISIBLE);
            }else {
                adultOverlay.setVisibility(View.GONE);
            }
        } else {
            cell_image_container.setVisibility(View.GONE);
        }
        item_video_icon.setVisibility(isShowVideoIcon? View.VISIBLE: View.GONE);

        // With no display time, the time view is hidden entirely.
        if (!TextUtils.isEmpty(itemModel.getDisplayTime())){
            item_min.setVisibility(View.VISIBLE);
            // On TWML the holder-level forceShowDate forces a date; otherwise the article's own
            // flag decides.
            if (Utils.isTWML() && forceShowDate) {
                item_min.setText(TimerManager.convertTimeStampForListingPage(true, itemModel.getDisplayTime()));
            }else{
                item_min.setText(TimerManager.convertTimeStampForListingPage(itemModel.isForceToShowDate(), itemModel.getDisplayTime()));
            }
        }else{
            item_min.setVisibility(View.GONE);
        }
        item_content.setTextSize(mTitleTextSize);
        // The title is cut to two lines.
        TextViewUtils.setMultilineEllipsize(item_content, itemModel.getTitle(), 2);
    }

}

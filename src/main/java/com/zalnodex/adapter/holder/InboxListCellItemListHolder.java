/*
 * Binds an article to the inbox list cell, which shows a thumbnail with an adult overlay and video
 * icon, a display time, a read-colored title and a category label. The constructor sets the
 * overlay label's size and margin once. Each bind then sets content and visibility from the model.
 */
package com.zalnodex.adapter.holder;

import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalnodex.R;
import com.zalnodex.baseinterface.BaseHolderInterface;
import com.zalnodex.manager.TimerManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.utils.exts.view.TextViewUtils;

public class InboxListCellItemListHolder extends BaseViewHolder implements
        BaseHolderInterface<ArticleListModel> {

    public final ImageView item_image;
    public final TextView item_content;
    public final TextView item_cal;
    public final TextView item_min;
    public final View adultOverlay;
    public final View item_video_icon;
    public final View item_image_container;

    public InboxListCellItemListHolder(View view) {
        super(view);

        item_image = (ImageView) view.findViewById(R.id.item_image);
        item_video_icon = view.findViewById(R.id.item_video_icon);
        item_content = (TextView) view.findViewById(R.id.item_content);
        updateTitleWithProductSettings(item_content);
        item_cal = (TextView) view.findViewById(R.id.item_cal);
        item_min = (TextView) view.findViewById(R.id.item_min);
        item_image_container = (ViewGroup) view.findViewById(R.id.item_image_container);

        adultOverlay = view.findViewById(R.id.rl_adult_overlay);
        TextView tvAdultText = (TextView) adultOverlay.findViewById(R.id.tv_adult_text);
        // 9sp overlay text with a 5px top margin, as setMargins takes pixels.
        tvAdultText.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
        ((RelativeLayout.LayoutParams) tvAdultText.getLayoutParams()).setMargins(0,5,0,0);
    }

    public static int getLayoutResourceId() {
        return R.layout.list_item_urbanair_inbox;
    }


    /**
     * hasImage gates both the adult overlay and the video icon.
     */
    @Override
    public void onBindViewHolder(ArticleListModel articleListModel) {
        final boolean hasImage =
                loadListingCellImage(articleListModel, item_image);
        final boolean is18plus = articleListModel.is18Plus() && hasImage && articleListModel.getAdultUserConfirmed() != ArticleListModel.AdultUserConfirmed.CONFIRMED_ABOVE_18;
        adultOverlay.setVisibility(is18plus ? View.VISIBLE : View.GONE);

        // A null media group list hides the whole image area; otherwise the container shows and
        // the video icon follows hasImage.
        if (articleListModel.getMediaGroup() == null) {
            item_image_container.setVisibility(View.GONE);
            item_image.setVisibility(View.GONE);
        } else {
            item_image_container.setVisibility(View.VISIBLE);
            item_video_icon.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        }

        // The time row shows only when the model has a display time.
        if (!TextUtils.isEmpty(articleListModel.getDisplayTime())) {
            item_min.setVisibility(View.VISIBLE);
            item_min.setText(TimerManager.convertTimeStampForListingPage(articleListModel.isForceToShowDate(), articleListModel.getDisplayTime()));
        } else {
            item_min.setVisibility(View.GONE);
        }

        // The title is drawn at the subtitle size, colored by read state, from the model's HTML
        // title.
        item_content.setTextSize(mSubTitleTextSize);
        setTitleReadColor(item_content, articleListModel.isReaded());
        item_content.setText(Html.fromHtml(articleListModel.getTitle()));

        if (!TextUtils.isEmpty(articleListModel.getLabel())) {
            item_cal.setVisibility(View.VISIBLE);
            TextViewUtils.setCategoryLabelText(item_cal, articleListModel.getLabel());
            // No menu id is passed, so the label style gets null for it.
            TextViewUtils.setCategoryLabelStyle(item_cal, articleListModel, true, null);
        } else {
            item_cal.setVisibility(View.GONE);
        }
    }

}

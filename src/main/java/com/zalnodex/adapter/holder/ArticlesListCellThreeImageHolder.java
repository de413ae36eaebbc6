/*
 * Binds one article row that shows up to three thumbnails, a rank number, a title, a time, a
 * category label and a social count. The constructor looks up each child view once and groups the
 * three image slots and their video badges into parallel arrays, so slot i of itemImages always
 * pairs with slot i of videoIcons. Binding reads mLayoutType, mTitleTextSize and the sort key held
 * by BaseViewHolder, so the adapter should set those before it calls onBindViewHolder. Image
 * loading, placeholders and count lookup come from the shared helpers in BaseViewHolder.
 */
package com.zalnodex.adapter.holder;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnodex.R;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.TimerManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.network.model.motherlode.startup.StartUpModel;
import com.zalnodex.utils.Utils;
import com.zalnodex.utils.exts.view.TextViewUtils;

import java.util.ArrayList;

public class ArticlesListCellThreeImageHolder extends BaseViewHolder {

    public final TextView item_content;
    public final TextView item_cal;
    public final TextView item_min;
    public final TextView item_sort;
    public final ImageView sort_icon;

    public final TextView cell_ranking;

    public static int getLayoutResourceId() {
        return R.layout.listcell_threeimage_article;
    }

    /**
     * Layout
     */
    public final LinearLayout feature_tpy_treimg_rootlayout;

    public ImageView itemImage1;
    public ImageView itemImage2;
    public ImageView itemImage3;
    public View videoIcon1;
    public View videoIcon2;
    public View videoIcon3;
    public ImageView[] itemImages;
    public View[] videoIcons;

    public ArticlesListCellThreeImageHolder(View itemView) {
        super(itemView);

        item_content = (TextView) itemView.findViewById(R.id.item_content);
        // The title line limit is applied once at creation and is not reapplied on each bind.
        updateTitleWithProductSettings(item_content);
        item_cal = (TextView) itemView.findViewById(R.id.item_cal);
        item_min = (TextView) itemView.findViewById(R.id.item_min);
        item_sort = (TextView) itemView.findViewById(R.id.item_sort);
        sort_icon = (ImageView) itemView.findViewById(R.id.sort_icon);

        cell_ranking = (TextView) itemView.findViewById(R.id.cell_ranking);
        feature_tpy_treimg_rootlayout = (LinearLayout) itemView.findViewById(R.id.feature_tpy_treimg_rootlayout);

        itemImage1 = (ImageView) itemView.findViewById(R.id.item_tpy_treimg_image1);
        itemImage2 = (ImageView) itemView.findViewById(R.id.item_tpy_treimg_image2);
        itemImage3 = (ImageView) itemView.findViewById(R.id.item_tpy_treimg_image3);

        videoIcon1 = itemView.findViewById(R.id.item_tpy_treimg_video_icon1);
        videoIcon2 = itemView.findViewById(R.id.item_tpy_treimg_video_icon2);
        videoIcon3 = itemView.findViewById(R.id.item_tpy_treimg_video_icon3);

        // The arrays have three entries, which caps how many images a row can show.
        itemImages = new ImageView[]{itemImage1, itemImage2, itemImage3};
        videoIcons = new View[]{videoIcon1, videoIcon2, videoIcon3};
    }

    public void onBindViewHolder(ArticleListModel articleListModel) {
        // Binding without a side menu skips the menu-specific label colors further down.
        onBindViewHolder(articleListModel, null);
    }

    public void onBindViewHolder(ArticleListModel articleListModel, SideMenuModel sideMenuModel) {
        // The rank shows only in layout type "1" with a non-empty order; otherwise GONE removes it
        // so it takes no space.
        if (TextUtils.equals(mLayoutType, "1")
                && !TextUtils.isEmpty(articleListModel.getOrder())) {
            cell_ranking.setText(articleListModel.getOrder());
            cell_ranking.setVisibility(View.VISIBLE);
            cell_ranking.setTextColor(BrandManager.getInstance().getCurrentColor());
        } else {
            cell_ranking.setVisibility(View.GONE);
        }

        feature_tpy_treimg_rootlayout.setVisibility(View.VISIBLE);
        ArrayList<ArticleListModel.MediaGroup> mediaGroupList = articleListModel.getMediaGroup();

        if (mediaGroupList != null) {

            // Only entries of type "image" are collected. A video entry with a small or large path
            // turns the badge flag on and ends the loop, so images listed after that video are not
            // collected: [image A, video V with a path, image B] yields images [A] with badges on.
            ArrayList<ArticleListModel.MediaGroup> images = new ArrayList<>();
            boolean isShowVideoIcon = false;
            for (ArticleListModel.MediaGroup mediaGroup : mediaGroupList) {
                if (TextUtils.equals(mediaGroup.getType(), "video")) {
                    String imagePath = mediaGroup.getSmallPath();

                    if (TextUtils.isEmpty(mediaGroup.getSmallPath())) {
                        imagePath = mediaGroup.getLargePath();
                    }

                    if (!TextUtils.isEmpty(imagePath)) // Only show video icon when the json shows it and it has valid image.
                    {
                        isShowVideoIcon = true;
                        break;
                    }
                }
                if (TextUtils.equals(mediaGroup.getType(), "image")) { // It should contain images only for three images style.
                    images.add(mediaGroup);
                }
            }

            // With no collected image the whole strip is hidden, even when a video was found.
            if (images.size() == 0) {
                feature_tpy_treimg_rootlayout.setVisibility(View.GONE);
            } else {
                feature_tpy_treimg_rootlayout.setVisibility(View.VISIBLE);
                // Slots are filled in order. With two images, slots 0 and 1 load them and show a
                // badge if the flag is set, and slot 2 gets the brand placeholder with its badge
                // hidden. Images past the third are ignored.
                for (int i = 0; i < itemImages.length; i++) {
                    if (i <= images.size() - 1) {
                        loadListingCellImage(images.get(i), itemImages[i]);
                        videoIcons[i].setVisibility(isShowVideoIcon ? View.VISIBLE : View.GONE);
                    } else {
                        itemImages[i].setImageResource(BrandManager.getInstance().getImagePlaceHolder());
                        videoIcons[i].setVisibility(View.GONE);
                    }
                }
            }
        } else {
            feature_tpy_treimg_rootlayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(articleListModel.getDisplayTime())) {
            item_min.setVisibility(View.VISIBLE);
            item_min.setText(TimerManager.convertTimeStampForListingPage(articleListModel.isForceToShowDate(), articleListModel.getDisplayTime()));
        } else {
            item_min.setVisibility(View.GONE);
        }

        item_content.setTextSize(mTitleTextSize);

        // The read color is applied before the text and only changes it in the case
        // setTitleReadColor handles.
        setTitleReadColor(item_content, articleListModel.isReaded());
        item_content.setText(Html.fromHtml(articleListModel.getTitle()));

        if (!TextUtils.isEmpty(articleListModel.getLabel())) {
            item_cal.setVisibility(View.VISIBLE);
            TextViewUtils.setCategoryLabelText(item_cal, articleListModel.getLabel());
            TextViewUtils.setCategoryLabelStyle(item_cal, articleListModel, true, null);
        } else {
            item_cal.setVisibility(View.GONE);
        }


        // For side menu "10009" the label is restyled with that menu's start-up color theme,
        // replacing the styling set just above. If the theme, either color or the label is
        // missing, the label is hidden. Color.parseColor throws IllegalArgumentException on a
        // string it cannot parse.
        if (sideMenuModel != null
                && TextUtils.equals(sideMenuModel.getMenuId(), "10009")) {
            StartUpModel.ColorTheme colorTheme = BrandManager.getInstance().getStartUpColorTheme(sideMenuModel.getMenuId());

            if (colorTheme != null
                    && !TextUtils.isEmpty(colorTheme.getTextColor())
                    && !TextUtils.isEmpty(colorTheme.getBgColor())
                    && !TextUtils.isEmpty(articleListModel.getLabel())) {
                item_cal.setVisibility(View.VISIBLE);
                TextViewUtils.setCategoryLabelText(item_cal, articleListModel.getLabel());
                item_cal.setTextColor(Color.parseColor(colorTheme.getTextColor()));
                item_cal.setBackgroundColor(Color.parseColor(colorTheme.getBgColor()));
            } else {
                item_cal.setVisibility(View.GONE);
            }
        }

        // Both are made visible again on every bind because a recycled view may have been made
        // invisible for an earlier item.
        sort_icon.setVisibility(View.VISIBLE);
        item_sort.setVisibility(View.VISIBLE);

        // The holder's sort key is tried first, then "VIEW". For example, key "LIKE" with an empty
        // like count ends up showing the view count with the view icon.
        String socialKey = getSortBy();
        String socialCount = getSocialCount(articleListModel.getSocial(), socialKey);

        if (TextUtils.isEmpty(socialCount)) {
            socialKey = "VIEW";
            socialCount = getSocialCount(articleListModel.getSocial(), socialKey);
        }

        // INVISIBLE rather than GONE keeps the space of the icon and count, so the row layout does
        // not shift.
        if (TextUtils.isEmpty(socialCount) || TextUtils.equals(socialCount, "0")) {
            sort_icon.setVisibility(View.INVISIBLE);
            item_sort.setVisibility(View.INVISIBLE);
        } else {
            // The icon follows the key actually used, which is "VIEW" after the fallback. It must
            // be set before the grey tint, because setImageColorFilter works on the current
            // drawable.
            sort_icon.setImageResource(getSocialIcon(socialKey));
            setImageColorFilter(sort_icon, Color.parseColor("#808080"));
            item_sort.setText(Utils.formatNumberCount(socialCount));
        }
    }
}

/*
 * Binds an article list item to the large highlight cell, and opens a full-screen photo viewer
 * from it. onBindViewHolder picks one of three layouts (ranked, theme or normal). It then fills
 * the time, category, highlight marker, adult overlay, view and social counts, lead and title from
 * the model and from the flags set on the holder beforehand. The more-photos button relies on
 * shouldShowMorePhotos, which also rebuilds imageGroups. Its click either fetches the article
 * detail or reuses the cached introPhoto and previewImages. openFullScreenImage reads introPhoto
 * and imageGroups straight from the holder, so both must match the bound article when it runs.
 */
package com.zalnodex.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;
import com.zalnodex.R;
import com.zalnodex.activity.FullScreenImageActivity;
import com.zalnodex.baseinterface.BaseHolderInterface;
import com.zalnodex.manager.ArticleManager;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.TimerManager;
import com.zalnodex.network.APIDataResponseInterface;
import com.zalnodex.network.ArticleDetailApi;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.articledetail.ArticleDetailModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.utils.Utils;
import com.zalnodex.utils.exts.view.TextViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder for the big highlight cell layout; its public fields are the cell's views plus per-bind
 * state that binding and the photo viewer share.
 */
public class HighlightBigHolder extends BaseViewHolder implements
        BaseHolderInterface<ArticleListModel> {

    public RelativeLayout contentContainer;
    public RelativeLayout titleContainer;
    public ImageView itemImage;
    public RelativeLayout viewCountContainer;
    public TextView viewCountText;
    public TextView categoryLabel;
    public TextView timeText;
    public ImageView sortIcon;
    public TextView socialCountText;
    public View highlightView;
    public TextView titleText;
    public TextView leadText;
    public View videoIcon;
    public View morePhotosView;
    public TextView rankingText;
    public View adultOverlay;
    public TextView labelText;
    public View placeView;
    /**
     * When set, an item with no image gets the image placeholder background instead of the
     * transparent one; read at the end of each bind.
     */
    public boolean applyFirstRowBackgroundColor = false;
    /**
     * Result of the last image load, cleared for theme articles; shouldShowMorePhotos reads this
     * field, so it must be set before that call.
     */
    public boolean hasImage = false;
    public Context context;
    /**
     * While false, the highlight marker stays invisible whatever the article's highlight value.
     */
    public boolean shouldShowHighLight;

    /**
     * List handed to the viewer: a copy of the article's preview images with the intro photo, or
     * the first image group, at index 0; reused while introPhoto is cached.
     */
    public ArrayList<ArticleListModel.Photo> previewImages;
    /**
     * In search lists titles keep the normal color even when the article has been read.
     */
    public boolean isSearchList;

    /**
     * First intro photo from the detail response; while non-null a tap opens the viewer at once
     * with previewImages instead of requesting again.
     */
    public ArticleListModel.Photo introPhoto;

    /**
     * Media groups of type "image" from the last shouldShowMorePhotos call; openFullScreenImage
     * takes entry 0 when there is no intro photo.
     */
    public List<ArticleListModel.MediaGroup> imageGroups;
    /**
     * Drops the top padding in the normal layout even for rows after the first.
     */
    public boolean needRemoveTopPadding;

    /**
     * Looks up every child view once so binds need no tree search; the title view also gets the
     * product's title settings here.
     */
    public HighlightBigHolder(Context context, View view) {
        super(view);
        this.context = context;

        contentContainer = (RelativeLayout) view.findViewById(R.id.content_container);
        titleContainer = (RelativeLayout) view.findViewById(R.id.title_container);
        viewCountContainer = (RelativeLayout) view.findViewById(R.id.rl_view);
        itemImage = (ImageView) view.findViewById(R.id.item_image);
        sortIcon = (ImageView) view.findViewById(R.id.sort_icon);
        ImageView viewIcon = (ImageView) view.findViewById(R.id.view_icon);
        viewCountText = (TextView) view.findViewById(R.id.item_view);
        socialCountText = (TextView) view.findViewById(R.id.item_sort);
        categoryLabel = (TextView) view.findViewById(R.id.item_cal);
        timeText = (TextView) view.findViewById(R.id.item_min);
        highlightView = view.findViewById(R.id.item_highlight);
        titleText = (TextView) view.findViewById(R.id.item_title);
        leadText = (TextView) view.findViewById(R.id.item_des);
        updateTitleWithProductSettings(titleText);

        videoIcon = view.findViewById(R.id.item_video_icon);
        morePhotosView = view.findViewById(R.id.item_more_photos);
        rankingText = (TextView) view.findViewById(R.id.cell_ranking);
        adultOverlay = view.findViewById(R.id.rl_adult_overlay);
        labelText = (TextView) view.findViewById(R.id.item_label);
        placeView = view.findViewById(R.id.view_place);
    }

    /**
     * Binding without a side menu: theme detection, the menu-specific label style and the viewer's
     * menu_id are all skipped.
     */
    @Override
    public void onBindViewHolder(final ArticleListModel articleListModel) {
        onBindViewHolder(articleListModel, null);
    }

    /**
     * The layout branch runs first because the theme branch clears hasImage, and the video icon,
     * more-photos button and adult overlay all read it later in the same bind.
     */
    public void onBindViewHolder(final ArticleListModel articleListModel, final SideMenuModel sideMenuModel) {

        int padding = (int) context.getResources().getDimension(R.dimen.padding_default_10);

        //Content color handling
        int titleColor = context.getResources().getColor(android.R.color.black);

        // True when an image for the model was loaded into itemImage.
        hasImage = loadListingCellImage(articleListModel, itemImage);

        // Ranking layout only when the layout type is "1" and the article has an order; e.g. order
        // "3" is drawn as the rank number in the brand color.
        if (TextUtils.equals(mLayoutType, "1") && !TextUtils.isEmpty(articleListModel.getOrder())) {
            rankingText.setText(articleListModel.getOrder());
            rankingText.setVisibility(View.VISIBLE);
            rankingText.setTextColor(BrandManager.getInstance().getCurrentColor());

            // The first row gets no top padding; later rows keep their left padding and get
            // padding on the other three sides.
            if (getAdapterPosition() == 0) {
                contentContainer.setPadding(0, 0, 0, padding);
            } else {
                contentContainer.setPadding(contentContainer.getPaddingLeft(), padding, padding, padding);
            }

            titleContainer.setPadding(0, padding, 0, 0);
        } else if (isThemeArticle(sideMenuModel, articleListModel)) {
            int paddingLeftRight = (int) context.getResources().getDimension(R.dimen.padding_default_16);
            int paddingTopBottom = (int) context.getResources().getDimension(R.dimen.padding_default_5);

            labelText.setVisibility(View.VISIBLE);
            labelText.setText(articleListModel.getThemeName());
            labelText.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
            titleContainer.setVisibility(View.GONE);
            rankingText.setVisibility(View.GONE);
            leadText.setVisibility(View.GONE);
            hasImage = false;

            contentContainer.setPadding(0, 0, 0, 0);
        } else {
            titleContainer.setVisibility(View.VISIBLE);
            rankingText.setVisibility(View.GONE);

            int paddingTop = padding;
            // The first row, or a holder told to drop it, starts with no top padding.
            if (getAdapterPosition() == 0 || needRemoveTopPadding) {
                paddingTop = 0;
            }

            contentContainer.setPadding(
                    0,
                    paddingTop,
                    0,
                    padding);

            titleContainer.setPadding(padding, padding, padding, 0);
        }

        timeText.setText(TimerManager.convertTimeStampForListingPage(articleListModel.isForceToShowDate(), articleListModel.getDisplayTime()));

        // On HKN the time text has no margins.
        if(Utils.isHKN()) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) timeText.getLayoutParams();
            params.setMargins(0,0,0,0);
            timeText.setLayoutParams(params);
        }
        if (!TextUtils.isEmpty(articleListModel.getLabel())) {
            categoryLabel.setVisibility(View.VISIBLE);
            String menuId = null;
            // Without a side menu, menuId stays null and the label style receives it as null.
            if (sideMenuModel != null) {
                menuId = sideMenuModel.getMenuId();
            }
            TextViewUtils.setCategoryLabelText(categoryLabel, articleListModel.getLabel());
            TextViewUtils.setCategoryLabelStyle(categoryLabel, articleListModel, true, menuId);
        } else {
            categoryLabel.setVisibility(View.GONE);
        }

        // INVISIBLE keeps the marker's space either way; it shows only when the holder flag is set
        // and the article's highlight value is "1".
        if (shouldShowHighLight) {
            highlightView.setVisibility(TextUtils.equals(articleListModel.getHighlight(), "1") ? View.VISIBLE : View.INVISIBLE);
        } else {
            highlightView.setVisibility(View.INVISIBLE);
        }

        videoIcon.setVisibility(hasImage ? View.VISIBLE : View.GONE);
        // Also rebuilds imageGroups for the viewer.
        final boolean morePhotos = shouldShowMorePhotos(sideMenuModel, articleListModel);
        morePhotosView.setVisibility(morePhotos ? View.VISIBLE : View.GONE);
        // Repeats the same check and sets the click listener only when the button shows and
        // preview images exist.
        imgCLick(sideMenuModel, articleListModel);

        // Overlay only over a loaded image of an 18+ article the user has not confirmed as adult.
        final boolean is18plus = articleListModel.is18Plus() && hasImage && articleListModel.getAdultUserConfirmed() != ArticleListModel.AdultUserConfirmed.CONFIRMED_ABOVE_18;
        adultOverlay.setVisibility(is18plus ? View.VISIBLE : View.GONE);

        //View Browser Count
        String viewBrowseCount = getSocialCount(articleListModel.getSocial(), getSortBy());
        // socialKey tracks which count was used so the icon matches it; when the sort key gives an
        // empty count, both fall back to VIEW.
        String socialKey = getSortBy();
        if (TextUtils.isEmpty(viewBrowseCount)) {
            viewBrowseCount = (getSocialCount(articleListModel.getSocial(), "VIEW"));
            socialKey = "VIEW";
        }

        if (articleListModel.getSocial() != null) {

            // Video articles show their video view count, others the plain view count.
            String videoViewCount = null;
            if (articleListModel.isVideo()) {
                videoViewCount = articleListModel.getSocial().getVideoViewCount();
            } else {
                videoViewCount = articleListModel.getSocial().getViewCount();
            }

            // parseInt throws NumberFormatException on a non-numeric count; a count of 0 hides the
            // container.
            if(!TextUtils.isEmpty(videoViewCount)
                    && (Integer.parseInt(videoViewCount) != 0)) {

                if (sideMenuModel != null) {
                    viewCountContainer.setVisibility(View.VISIBLE);
                    viewCountText.setText(Utils.formatNumberCount(videoViewCount));
                } else if (sideMenuModel == null) {
                    viewCountContainer.setVisibility(View.VISIBLE);
                    viewCountText.setText(Utils.formatNumberCount(videoViewCount));
                }
            } else {
                viewCountContainer.setVisibility(View.GONE);
            }
        }

        //Social Count
        if (!TextUtils.isEmpty(viewBrowseCount) && !TextUtils.equals(viewBrowseCount, "0")) {
            // The icon is chosen by the key the count came from and tinted gray.
            sortIcon.setImageResource(getSocialIcon(socialKey));
            setImageColorFilter(sortIcon, Color.parseColor("#808080"));
            // On HKN icon and count stay invisible even when a count exists, still keeping their
            // space.
            if (Utils.isHKN()) {
                sortIcon.setVisibility(View.INVISIBLE);
                socialCountText.setVisibility(View.INVISIBLE);
            } else {
                sortIcon.setVisibility(View.VISIBLE);
                socialCountText.setText(Utils.formatNumberCount(viewBrowseCount));
                socialCountText.setVisibility(View.VISIBLE);
            }
        } else {
            // An empty or "0" count hides both icon and text.
            sortIcon.setVisibility(View.INVISIBLE);
            socialCountText.setVisibility(View.INVISIBLE);
        }

        // Title size comes from the base holder's setting on every bind.
        titleText.setTextSize(mTitleTextSize);
        if (articleListModel.getLead() != null) {
            leadText.setVisibility(View.VISIBLE);

            // fromHtml turns the lead HTML into spans; the loops below strip style and link spans
            // so the lead shows as plain, unlinked text.
            Spanned spannableString = Html.fromHtml(articleListModel.getLead().getContent());
            // Remove styles
            if (spannableString instanceof SpannableStringBuilder) {

                // Only a SpannableStringBuilder allows removing spans in place; any other Spanned
                // result keeps its spans.
                SpannableStringBuilder ssb = (SpannableStringBuilder) spannableString;
                StyleSpan[] spans = spannableString.getSpans(0, spannableString.length(), StyleSpan.class);
                URLSpan[] urls = spannableString.getSpans(0, spannableString.length(), URLSpan.class);

                for (StyleSpan us : spans) {
                    ssb.removeSpan(us);
                }

                for (URLSpan us : urls) {
                    ssb.removeSpan(us);
                }
            }
            // Copied into a SpannableString before display.
            leadText.setText(new SpannableString(spannableString));

        } else {

            leadText.setVisibility(View.GONE);
        }

        // A fixed-position article with lead text that is not a theme one gets the highlight label
        // on the brand color, a separate title color and an invisible placeholder that keeps its
        // space.
        if (articleListModel.getLead() != null && articleListModel.isFixedPosArticle() &&
                !TextUtils.isEmpty(articleListModel.getLead().getContent()) && !isThemeArticle(sideMenuModel, articleListModel)) {
            titleColor = context.getResources().getColor(R.color.title_fixed_position_article);

            labelText.setVisibility(View.VISIBLE);
            labelText.setText(R.string.hightlight);
            labelText.setTextSize(14.0F);
            labelText.setBackgroundColor(BrandManager.getInstance().getCurrentColor());

            placeView.setVisibility(View.INVISIBLE);
        } else {
            // Theme articles keep the label the theme branch showed.
            if (!isThemeArticle(sideMenuModel, articleListModel)) {
                labelText.setVisibility(View.GONE);
            }
            placeView.setVisibility(View.GONE);
        }

        // An empty title hides the view; otherwise a read article outside search lists takes the
        // read color, and any other title takes titleColor.
        if (TextUtils.isEmpty(articleListModel.getTitle())) {

            titleText.setVisibility(View.GONE);

        } else {

            titleText.setText(Html.fromHtml(articleListModel.getTitle()));

            if (articleListModel.isReaded() && !isSearchList) {

                setTitleReadColor(titleText, articleListModel.isReaded());

            } else {

                titleText.setTextColor(titleColor);
            }
            titleText.setVisibility(View.VISIBLE);
        }

        // Placeholder background only in the first-row style with no image (theme articles
        // included, as hasImage is false for them); otherwise transparent.
        if (applyFirstRowBackgroundColor) {
            int color = hasImage ? R.color.transparent99 : R.color.image_view_background_color;
            itemImage.setBackgroundColor(ContextCompat.getColor(itemImage.getContext(), color));
        } else {
            itemImage.setBackgroundColor(ContextCompat.getColor(itemImage.getContext(), R.color.transparent99));
        }
    }


    /**
     * True only when Utils reports TWML or TWN.
     */
    public boolean isApplyVideo16To9AspectRatioRule() {
        boolean result = false;

        if (Utils.isTWML() || Utils.isTWN()) {
            result = true;
        }

        return result;
    }

    /**
     * This cell always asks for the large image size.
     */
    @Override
    public boolean isShowLargeSizeImage() {
        return true;
    }

    public boolean isApplyFirstRowBackgroundColor() {
        return applyFirstRowBackgroundColor;
    }

    public void setApplyFirstRowBackgroundColor(boolean applyFirstRowBackgroundColor) {
        this.applyFirstRowBackgroundColor = applyFirstRowBackgroundColor;
    }

    /**
     * Rebuilds imageGroups from each media group of type "image" as a side effect, expecting a
     * non-null media group list. The button shows only when no image was loaded, the article is
     * not a theme one and the model reports more images.
     */
    public final boolean shouldShowMorePhotos(SideMenuModel sideMenuModel, ArticleListModel articleListModel) {
        List<ArticleListModel.MediaGroup> mediaGroups = articleListModel.getMediaGroup();
        imageGroups = new ArrayList<>();

        for (ArticleListModel.MediaGroup mediaGroup : mediaGroups) {
            if (TextUtils.equals(mediaGroup.getType(), "image")) {
                imageGroups.add(mediaGroup);
            }
        }

        return !hasImage && !isThemeArticle(sideMenuModel, articleListModel) && articleListModel.isHasMoreImages();
    }

    /**
     * Needs a side menu whose id is "200507" and a non-empty theme name; without a side menu the
     * result is always false.
     */
    public final boolean isThemeArticle(SideMenuModel sideMenuModel, ArticleListModel articleListModel) {
        return sideMenuModel != null && TextUtils.equals(sideMenuModel.getMenuId(), "200507") && !TextUtils.isEmpty(articleListModel.getThemeName());
    }

    /**
     * Fetches the article detail to find an intro photo. On success the first intro photo is put
     * at index 0 of a copy of the model's preview list and cached in introPhoto, so later taps open the
     * viewer without another request. On error the viewer opens with the preview list as it
     * stands.
     */
    public final void loadArticleDetail(final SideMenuModel sideMenuModel, final ArticleListModel articleListModel) {
        // The request names the article by ML id, brand id and issue, plus the menu id when a side
        // menu exists.
        ArticleDetailApi api = new ArticleDetailApi();
        api.setMlArticleId(articleListModel.getMlArticleId());
        api.setBrandArticleId(articleListModel.getBrandArticleId());
        api.setIssueId(articleListModel.getIssueId());
        api.setSideMenuId(sideMenuModel != null ? sideMenuModel.getMenuId() : null);
        api.setApiDataResponseInterface(new APIDataResponseInterface() {
            @Override
            public void onResponse(String response) {
                // A null parse result opens nothing.
                ArticleDetailModel articleDetailModel = ArticleManager.getInstance().buildArticleDetailModels(response);
                if (articleDetailModel != null) {
                    // Copying leaves the model's own preview list unchanged when the intro photo
                    // is inserted.
                    previewImages = new ArrayList<>(articleListModel.getPreviewImages());
                    if (articleDetailModel.getIntroPhotos() != null && articleDetailModel.getIntroPhotos().size() > 0) {
                        introPhoto = (ArticleListModel.Photo) articleDetailModel.getIntroPhotos().get(0);
                        previewImages.add(0, introPhoto);
                    }
                    // With an intro photo found, openFullScreenImage adds nothing more; otherwise
                    // it puts the first image group at index 0.
                    openFullScreenImage(HighlightBigHolder.this, sideMenuModel, articleListModel, previewImages);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // introPhoto stays null here, so every later tap requests again and
                // openFullScreenImage prepends the first image group.
                previewImages = new ArrayList<>(articleListModel.getPreviewImages());
                openFullScreenImage(HighlightBigHolder.this, sideMenuModel, articleListModel, previewImages);
            }
        });
        api.getAPIData();
    }

    /**
     * The next tap then fetches the detail again instead of reusing previewImages.
     */
    public void clearIntroPhotoCache() {
        this.introPhoto = null;
    }

    /**
     * Wires the more-photos button: without a cached intro photo a tap fetches the detail, with
     * one it reuses previewImages.
     */
    public void imgCLick(final SideMenuModel sideMenuModel, final ArticleListModel articleListModel) {
        final boolean morePhotos = shouldShowMorePhotos(sideMenuModel, articleListModel);
        if (morePhotos && articleListModel.getPreviewImages() != null) {
            morePhotosView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (introPhoto == null) {
                        loadArticleDetail(sideMenuModel, articleListModel);
                    } else {
                        openFullScreenImage(HighlightBigHolder.this, sideMenuModel, articleListModel, previewImages);
                    }
                }
            });
        }
    }

    /**
     * Starts the viewer with the title, the image list and, if non-empty, the menu id. When
     * introPhoto is null it changes the passed list in place and needs at least one entry in
     * imageGroups, because get(0) throws on an empty list.
     */
    public static void openFullScreenImage(HighlightBigHolder highlightBigHolder,
                                     SideMenuModel sideMenuModel, ArticleListModel articleListModel,
                                     ArrayList<ArticleListModel.Photo> previewImages){

        //Without an intro photo, the first image of the media group leads the list
        if (highlightBigHolder.introPhoto == null) {
            // Built from the first image group: its large path as zoom path, its image id and an
            // empty caption.
            ArticleListModel.Photo initPhoto = new ArticleListModel.Photo();
            initPhoto.imagePathZoom = highlightBigHolder.imageGroups.get(0).getLargePath();
            initPhoto.caption = "";
            initPhoto.imageId = highlightBigHolder.imageGroups.get(0).getImageId();

            previewImages.add(0, initPhoto);
        }

        Intent iFullScreenImage = new Intent(highlightBigHolder.context, FullScreenImageActivity.class);
        iFullScreenImage.putExtra("pager_title", articleListModel.getTitle());
        // The ArrayList goes in as a Serializable extra.
        iFullScreenImage.putExtra("image_id_list", previewImages);
        if (sideMenuModel != null && !TextUtils.isEmpty(sideMenuModel.getMenuId())) {
            iFullScreenImage.putExtra("menu_id", sideMenuModel.getMenuId());
        }
        highlightBigHolder.context.startActivity(iFullScreenImage);
    }

    /**
     * Layout the adapter inflates for this holder.
     */
    public static int getLayoutResourceId() {
        return R.layout.listcell_highlight_item_big;
    }

    /**
     * Read on the next bind, when the title color is chosen.
     */
    public void setIsSearchList(boolean isSearchList) {
        this.isSearchList = isSearchList;
    }

    /**
     * Read on the next bind, in the normal layout only.
     */
    public void setNeedRemoveTopPadding(boolean needRemoveTopPadding) {
        this.needRemoveTopPadding = needRemoveTopPadding;
    }

    /**
     * Read on the next bind to gate the highlight marker.
     */
    public void setShouldShowHighLight(boolean shouldShowHighLight) {
        this.shouldShowHighLight = shouldShowHighLight;
    }
}

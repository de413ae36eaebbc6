/*
 * Shared base for the article list holders. It stores per-row settings (sort key, layout type,
 * full-screen scaling and text sizes) that the adapter sets and subclasses read while binding. It
 * also supplies helpers for placeholders, social counts, icons and image loading. Image loading
 * picks a media entry and a URL, shows a placeholder at once, then lets Universal Image Loader
 * fill the view asynchronously and resize it to the bitmap's aspect ratio. An impression on a
 * media entry is reported at most once per entry object.
 */
package com.zalnodex.adapter.holder;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalnodex.R;
import com.zalnodex.baseinterface.ListOnItemClickListener;
import com.zalnodex.customview.KeyFrameImageView;
import com.zalnodex.customview.SquareImageView;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.ImageLoaderManager;
import com.zalnodex.manager.NetworkSpeedManager;
import com.zalnodex.manager.ad.VideoAdvertorialAdManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public static final String TAG = "BaseViewHolder";

    // Parameters for the listing cell.
    public String mSortBy;

    public String mLayoutType = "0";
    public boolean fullScreenScale = true;

    public float mTextSize = 18f;
    public float mTitleTextSize;
    public float mSubTitleTextSize;

    public T mArticlesListItem;
    public ListOnItemClickListener<T> mListOnItemClickListener;

    public BaseViewHolder(View itemView) {
        super(itemView);
        // With the default size of 18 the title stays 18, since the 0.85 shrink applies only above
        // 35, and the subtitle is 18 × 0.85 = 15.3. Both sizes are computed once here, so changing
        // mTextSize later does not update them.
        mTitleTextSize = mTextSize > 35 ? mTextSize * 0.85f : mTextSize;
        mSubTitleTextSize = mTitleTextSize * 0.85f;
    }

    public final void setPlaceholderImage(View imageView) {
        if (null == imageView) {
            return;
        }

        // Square views are tested before the general ImageView case so they get the square
        // placeholder. A view that is not an ImageView gets the placeholder as its background
        // instead.
        if (imageView instanceof SquareImageView) {
            ((SquareImageView) imageView).setImageResource(BrandManager.getInstance().getImageSquarePlaceHolder());
        } else if (imageView instanceof ImageView) {
            ((ImageView) imageView).setImageResource(BrandManager.getInstance().getImagePlaceHolder());
        } else {
            imageView.setBackgroundResource(BrandManager.getInstance().getImagePlaceHolder());
        }
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }

    public String getLayoutType() {
        return mLayoutType;
    }

    /**
     * "LIKE" and "COMMENT" pick their own counts, and every other non-empty key, including unknown
     * ones, falls to the view count. An empty or null key returns "" without reading the model,
     * and callers treat "" as no count.
     */
    public String getSocialCount(ArticleListModel.Social socialModel, String sortBy) {
        if (TextUtils.isEmpty(sortBy)) {
            return "";
        }

        String socialCount = "";

        switch (sortBy) {
            case "LIKE":
                socialCount = socialModel.getLikeCount();
                break;
            case "COMMENT":
                socialCount = socialModel.getCommentCount();
                break;
            case "PAGE":
            case "LATEST":
            case "VIEW":
            default:
                socialCount = socialModel.getViewCount();
                break;
        }
        return socialCount;
    }

    /**
     * This uses the same key mapping as getSocialCount: like and comment icons for those keys, and
     * the view icon for all other keys and for an empty one.
     */
    public int getSocialIcon(String sortBy) {
        if (TextUtils.isEmpty(sortBy)) {
            return R.drawable.ad_status_view;
        }

        if (TextUtils.equals(sortBy, "PAGE")) {
            return R.drawable.ad_status_view;
        }

        if (TextUtils.equals(sortBy, "VIEW")) {
            return R.drawable.ad_status_view;
        }

        if (TextUtils.equals(sortBy, "LATEST")) {
            return R.drawable.ad_status_view;
        }

        if (TextUtils.equals(sortBy, "LIKE")) {
            return R.drawable.ad_status_like;
        }

        if (TextUtils.equals(sortBy, "COMMENT")) {
            return R.drawable.ad_status_comment;
        }

        return R.drawable.ad_status_view;
    }

    /**
     * Unlike getSocialIcon, "LATEST" has its own icon here, and unknown keys keep the most-viewed
     * default.
     */
    public int getSocialLightIcon(String sortBy) {
        if (TextUtils.isEmpty(sortBy)) {
            return R.drawable.ad_most_view_deselect;
        }

        int lightIcon = R.drawable.ad_most_view_deselect;

        switch (sortBy) {
            case "LIKE":
                lightIcon = R.drawable.ad_most_like_deselect;
                break;
            case "COMMENT":
                lightIcon = R.drawable.ad_most_comment_deselect;
                break;
            case "PAGE":
                lightIcon = R.drawable.ad_most_view_deselect;
                break;
            case "LATEST":
                lightIcon = R.drawable.ad_latest_deselect;
                break;
            case "VIEW":
                lightIcon = R.drawable.ad_most_view_deselect;
                break;
        }

        return lightIcon;
    }

    public String getSortBy() {
        return mSortBy;
    }

    public boolean isFullScreenScale() {
        return fullScreenScale;
    }

    /**
     * Large images are used only when NetworkSpeedManager reports a fast network and
     * Utils.hasLollipop() is true.
     */
    public boolean isShowLargeSizeImage() {
        return NetworkSpeedManager.getInstance().isFast() && Utils.hasLollipop();
    }

    /**
     * Chooses a media list for a whole article and returns true when it chose the video list. The
     * video list is chosen only if its first entry has a large or small path; otherwise the
     * image-type list is used. The first entry in that list with any path goes to the MediaGroup
     * overload, and if none has a path the view keeps its placeholder.
     */
    public boolean loadListingCellImage(ArticleListModel articlesListItem, ImageView imageView) {
        if (null == articlesListItem) {
            return false;
        }

        boolean isVideoArea = false;

        ArrayList<ArticleListModel.MediaGroup> mediaGroupList = null;

        if (articlesListItem.getMediaGroup() != null) {
            mediaGroupList = articlesListItem.getMediaGroupFilterByImageType();
            ArrayList<ArticleListModel.MediaGroup> videoGroupList = articlesListItem.getMediaGroupFilterByVideoType();
            if (videoGroupList.size() > 0
                    && (!TextUtils.isEmpty(videoGroupList.get(0).getLargePath())
                    || !TextUtils.isEmpty(videoGroupList.get(0).getSmallPath()))) {
                isVideoArea = true;
                mediaGroupList = videoGroupList;
            }
        }

        setPlaceholderImage(imageView);
        if (null == mediaGroupList || mediaGroupList.size() == 0) {
            setPlaceholderImage(imageView);
        } else {
            for (int index = 0; index < mediaGroupList.size(); index++) {
                ArticleListModel.MediaGroup mediaGroup = mediaGroupList.get(index);

                String imagePath = TextUtils.isEmpty(mediaGroup.getLargePath()) ? mediaGroup.getSmallPath() : mediaGroup.getLargePath();

                if (!TextUtils.isEmpty(imagePath)) {
                    loadListingCellImage(mediaGroup, imageView);
                    break;
                }
            }
        }

        return isVideoArea;
    }

    /**
     * The placeholder is set before the null check and before the asynchronous load, so a recycled
     * view does not keep the previous row's picture.
     */
    public void loadListingCellImage(final ArticleListModel.MediaGroup mediaGroup, final ImageView imageView) {
        setPlaceholderImage(imageView);

        if (null == mediaGroup) {
            return;
        }

        String imageUrl = null;

        // Falls back to the small path when the network is slow or no large path exists, and to
        // the large path when no small path exists.
        if (isShowLargeSizeImage()
                && !TextUtils.isEmpty(mediaGroup.getLargePath())) {
            imageUrl = mediaGroup.getLargePath();
        } else {
            imageUrl = TextUtils.isEmpty(mediaGroup.getSmallPath()) ? mediaGroup.getLargePath() : mediaGroup.getSmallPath();
        }

        if (!TextUtils.isEmpty(imageUrl)) {
            // Square views use the square display options and only receive the bitmap; they are
            // not resized.
            if (imageView instanceof SquareImageView) {
                ImageLoader.getInstance().displayImage(imageUrl, imageView, ImageLoaderManager.getInstance().getSquareImageLoaderDisplayOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null && view instanceof ImageView)
                            ((ImageView) view).setImageBitmap(loadedImage);
                    }
                });
            } else {
                ImageLoader.getInstance().displayImage(imageUrl, imageView, ImageLoaderManager.getInstance().getImageLoaderDisplayOptions(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, final View view, final Bitmap loadedImage) {
                            if (loadedImage != null) {
                                // The video layout flag is on only for a HighlightBigHolder
                                // applying its 16:9 rule, and it stays off for a portrait entry of
                                // type "image".
                                if (view instanceof KeyFrameImageView) {
                                    ((KeyFrameImageView) view).setIsVideoLayout(BaseViewHolder.this instanceof HighlightBigHolder &&
                                            ((HighlightBigHolder) BaseViewHolder.this).isApplyVideo16To9AspectRatioRule()
                                            && !("image".equals(mediaGroup.getType()) && (loadedImage.getHeight() > loadedImage.getWidth())));
                                }

                                if (view instanceof ImageView) {
                                    int width = loadedImage.getWidth();
                                    // Portrait bitmaps (height greater than width) use 8/9 and all
                                    // others use 16/9. On a screen 1080 pixels wide in full-screen
                                    // mode, a landscape image gets a height of 1080 / (16/9) = 607
                                    // and a portrait one gets 1080 / (8/9) = 1215.
                                    final float ratio = loadedImage.getHeight() > width ? 8 / 9f : (float) 16 / 9;

                                    if (isFullScreenScale()) {
                                        int screenWidth = view.getContext().getResources().getDisplayMetrics().widthPixels;

                                        if (view.getLayoutParams() != null)
                                            view.getLayoutParams().height = (int) (screenWidth / ratio);
                                    } else {
                                        // Without full-screen scaling the height is derived from
                                        // the view's measured width, read in a posted Runnable
                                        // because that width is only known after layout. The
                                        // variable named height holds that width.
                                        view.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (view.getLayoutParams() != null) {
                                                    int height = view.getMeasuredWidth();
                                                    view.getLayoutParams().height = (int) (height / ratio);
                                                }
                                            }
                                        });
                                    }

                                    ((ImageView) view).setImageBitmap(loadedImage);
                                }
                            }
                        }
                    }
                );
            }
        }

        // The flag is set before sending, so a later bind of the same entry does not report it
        // again. This runs whether or not an image URL was found.
        if (!mediaGroup.isImpressed()
                && !TextUtils.isEmpty(mediaGroup.getImpression())) {
            mediaGroup.setImpressed(true);
            VideoAdvertorialAdManager.getInstance().sendData(mediaGroup.getImpression());
        }
    }

    public void setFullScreenScale(boolean fullScreenScale) {
        this.fullScreenScale = fullScreenScale;
    }

    /**
     * SRC_ATOP tints the drawable's visible pixels with the color and keeps its transparency. The
     * view must already hold a drawable.
     */
    public void setImageColorFilter(ImageView imageView, int filterColor) {
        PorterDuff.Mode filterMode = PorterDuff.Mode.SRC_ATOP;
        Drawable drawable = imageView.getDrawable();
        drawable.setColorFilter(filterColor, filterMode);
        imageView.setImageDrawable(drawable);
    }

    public void setLayoutType(String layoutType) {
        mLayoutType = layoutType;
    }

    /**
     * The click callback reads the two fields when the click happens, so a later call replaces
     * both. The position and holder stay fixed at the values from this call, and a click does
     * nothing while the listener is null.
     */
    public void setListOnItemClickListener(ListOnItemClickListener<T> listOnItemClickListener, T articlesListItem, final int position, final BaseViewHolder holder) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListOnItemClickListener != null) {
                    mListOnItemClickListener.onItemClick(mArticlesListItem, position, holder);
                }
            }
        });

        mListOnItemClickListener = listOnItemClickListener;
        mArticlesListItem = articlesListItem;
    }

    public void setSortBy(String mSortBy) {
        this.mSortBy = mSortBy;
    }

    /**
     * The title turns grey only for read items when Utils.isHKN() is true; in every other case its
     * color is left unchanged.
     */
    public void setTitleReadColor(TextView titleTextView, boolean isReaded) {
        if (Utils.isHKN() && isReaded && titleTextView != null) {
            titleTextView.setTextColor(Color.parseColor("#878787"));
        }
    }

    /**
     * When Utils.isTWN() is true, titles are cut to two lines that end in an ellipsis.
     */
    public void updateTitleWithProductSettings(TextView titleTextView) {
        if (null == titleTextView) {
            return;
        }

        if (Utils.isTWN()) {
            titleTextView.setMaxLines(2);
            titleTextView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }
}

/*
 * Shows a full-screen photo gallery in a ViewPager, fed by a parcelled photo list, a start
 * position, a title and a menu id from the intent extras. onCreate builds two parallel lists, page
 * items and captions. When there are more than four photos, it inserts one ad tag before the fifth
 * photo, so page indexes and photo indexes differ after that point. The adapter renders photo URLs
 * as zoomable views and, on HKN builds, the ad tag as a flip ad banner that loads asynchronously.
 * Page changes update the caption, the photo counter and tracking, and a photo tap toggles the
 * caption and close button.
 */
package com.zalnodex.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.zalnodex.R;
import com.zalnodex.activity.base.BaseFragmentActivity;
import com.zalnodex.logging.LoggingCentralTracker;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.SettingManager;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.manager.VolleyImageLoaderManager;
import com.zalnodex.manager.ad.AdTagManager;
import com.zalnodex.manager.ad.FlipAdManager;
import com.zalnodex.network.model.motherlode.adtag.AdTagModels;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.utils.LogUtil;
import com.zalnodex.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import app.ui.listener.FlipAdClickListener;
import app.ui.listener.ImageLoadStateListener;
import app.ui.listener.PhotoViewClickListener;
import app.ui.listener.PhotoViewTapListener;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoView;

public class FullScreenImageActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener{

    public static final String EXTRA_KEY_PAGER_POSITION = "pager_position";
    public static final String EXTRA_KEY_IMG_URL_LIST = "image_url_list";
    public static final String EXTRA_KEY_PAGER_PHOTO = "image_id_list";
    public static final String EXTRA_KEY_PAGER_TITLE = "pager_title";
    public static final String EXTRA_KEY_MENU_ID = "menu_id";
    public static final String IMAGE_URL_CAPTION_LIST = "image_url_caption_list";

    public ViewPager viewPager;
    public ArrayList<String> captions;
    /**
     * Holds String image URLs plus, at page 4 when present, one AdTagModels.AdTag; captions gets
     * exactly one entry per item here.
     */
    public ArrayList<Object> imageItems;
    public ArrayList<ArticleListModel.Photo> photos;
    public TextView indexText, captionView;
    public LinearLayout captionLayout;
    public ImageView closeButton;
    public DisplayImageOptions displayOptions;
    /**
     * Flipped by photo taps; onPageSelected reads it, so each new photo page keeps the current
     * hidden or shown state.
     */
    public boolean captionVisible = true;
    public LinearLayout flipAdContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        VolleyImageLoaderManager.getInstance().init(this);

        photos = getPhotos();
        captions = new ArrayList<>();

        imageItems = new ArrayList<>();

        // One menu id is swapped for another before the LREC1 ad tag lookup; the tag found becomes
        // the inserted ad page.
        String menuId = getSideMenuId();
        //for 原生廣告
        if (TextUtils.equals(menuId, "200507")) {
            menuId = "200512";
        }
        AdTagModels.AdTag adTag = AdTagManager.getInstance().getAdTag(menuId, "LREC1");

        for (int i = 0; i < photos.size(); i++) {
            //for 原生廣告
            if (i == 4) {
                imageItems.add(adTag);
                // This empty caption pairs with the ad page and keeps captions the same length as
                // imageItems.
                captions.add("");
            }
            imageItems.add(photos.get(i).getImagePathZoom());
            // A photo with a null caption adds an empty one, so caption indexes stay in line with
            // page indexes.
            captions.add(photos.get(i).getCaption() != null ? photos.get(i).getCaption() : "");
        }

        viewPager.setAdapter(new ImagePagerAdapter(this, imageItems));
        // The start photo's URL is looked up among the pages rather than used as an index, so the
        // ad shift is taken into account: start position 5 finds its URL at page 6. With duplicate
        // URLs, indexOf returns the first match.
        String imagePathZoom = getPhotos().get(getPagerPosition()).getImagePathZoom();
        int currentIndex = imageItems.indexOf(imagePathZoom);
        viewPager.setCurrentItem(currentIndex);
        trackPhotoEvent(getIntent().getExtras().getString(EXTRA_KEY_PAGER_TITLE, ""), photos.get(getPagerPosition()));

        captionView = (TextView) findViewById(R.id.caption);
        // An empty caption on the start page hides the caption view; the text is still set below.
        if (TextUtils.isEmpty(captions.get(currentIndex))) {
            captionView.setVisibility(View.GONE);
        }
        captionView.setText(Html.fromHtml(captions.get(currentIndex)));
        captionLayout = (LinearLayout) findViewById(R.id.image_text_layout);
        closeButton = (ImageView) findViewById(R.id.iv_close);

        TextView size = (TextView) findViewById(R.id.size);
        // Counts only photos, so the ad page is left out of the total shown.
        size.setText(photos.size() + "");
        indexText = (TextView) findViewById(R.id.index);
        // The counter is one-based, so start position 0 shows "1".
        indexText.setText((getPagerPosition() + 1) + "");

        // The adapter reads these options through getDisplayImageOptions each time it creates a
        // photo page; the failure placeholder comes from the current brand.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
                .cacheOnDisk(false).imageScaleType(ImageScaleType.NONE)
                .showImageOnLoading(0).showImageOnFail(BrandManager.getInstance().getImagePlaceHolder())
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the sub-section that createFlipAdView set for the flip ad.
        FlipAdManager.getInstance().setSubSec("");
    }

    public void onCloseClick(View button) {
        finish();
    }

    /**
     * Each of these getters rereads the launch intent's extras, so they rely on extras having been
     * supplied.
     */
    public final int getPagerPosition() {
        return getIntent().getExtras().getInt(EXTRA_KEY_PAGER_POSITION, 0);
    }

    public final ArrayList<ArticleListModel.Photo> getPhotos() {
        return getIntent().getExtras().getParcelableArrayList(EXTRA_KEY_PAGER_PHOTO);
    }

    public String getSideMenuId() {
        return getIntent().getExtras().getString(EXTRA_KEY_MENU_ID, "");
    }

    @Override
    public void onPageSelected(int position) {
        LogUtil.INFO("onPageSelected", "position:" + position);

        // A page whose item is not one of the photo URLs, meaning the ad page, hides the caption
        // views and skips the counter and tracking.
        if (!getImageUrls().contains(imageItems.get(position))) {
            captionView.setVisibility(View.GONE);
            captionLayout.setVisibility(View.GONE);
        } else {
            captionView.setVisibility(captionVisible ? View.VISIBLE : View.GONE);
            captionLayout.setVisibility(captionVisible ? View.VISIBLE : View.GONE);
            closeButton.setVisibility(captionVisible ? View.VISIBLE : View.GONE);

            // The size check guards the caption lookup by page index; when the sizes match,
            // captions.get(position) is the caption paired with that page.
            captionView.setText(Html.fromHtml(captions.size() == imageItems.size() ? captions.get(position) : ""));
            captionView.setTextSize(SettingManager.getInstance().getPreferenceFontSize());
            captionView.setLineSpacing(SettingManager.getInstance().getPreferenceLineHeight(), 1.0f);

            // Maps the page back to its photo. Page 6 holds photo 5's URL, so pos is 5, the
            // counter shows "6" and tracking uses photos.get(5).
            int pos = getImageUrls().indexOf(imageItems.get(position));
            indexText.setText((pos + 1) + "");
            trackPhotoEvent(getIntent().getExtras().getString(EXTRA_KEY_PAGER_TITLE, ""), photos.get(pos));
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void photoOnClickCallBack() {
        LogUtil.INFO("URLImageViewPagerActivity", "photoOnClickCallBack");
        // The close button is toggled together with the captions, and onPageSelected carries this
        // state over to later pages.
        captionVisible = !captionVisible;
        captionView.setVisibility(captionVisible ? View.VISIBLE : View.GONE);
        captionLayout.setVisibility(captionVisible ? View.VISIBLE : View.GONE);
        closeButton.setVisibility(captionVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a fresh URL list from the intent's photos on every call, in photo order and with no
     * ad entry.
     */
    public final ArrayList<String> getImageUrls() {
        ArrayList<String> urls = new ArrayList<>();
        ArrayList<ArticleListModel.Photo> photos = getPhotos();
        for (ArticleListModel.Photo photo : photos) {
            urls.add(photo.getImagePathZoom());
        }
        return urls;
    }

    public class ImagePagerAdapter extends PagerAdapter {
        public ArrayList<Object> items;
        public Context context;
        public final FullScreenImageActivity activity = FullScreenImageActivity.this;
        public LayoutInflater inflater;

        public ImagePagerAdapter(Context context, ArrayList<Object> items) {
            this.context = context;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.items = items;
        }

        @Override public int getCount() {
            return items.size();
        }

        @Override public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own root view, because instantiateItem returns the view it
            // added.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View pageView = null;
            // The ad tag gets a flip ad page only on HKN builds.
            if (items.get(position) instanceof AdTagModels.AdTag && Utils.isHKN()) {
                pageView = createFlipAdView((AdTagModels.AdTag) items.get(position));
            } else {
                pageView = inflater.inflate(R.layout.viewpager_fullscreen_image_item, view, false);
                PhotoView imageView = (PhotoView) pageView.findViewById(R.id.photo_view);
                final ProgressBar progressBar = (ProgressBar) pageView.findViewById(R.id.progress_bar);

                imageView.setOnClickListener(new PhotoViewClickListener(this));
                imageView.setOnPhotoTapListener(new PhotoViewTapListener(this));
                // The progress bar is made visible before loading starts and is passed to
                // ImageLoadStateListener together with the image view.
                progressBar.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(items.get(position).toString(), imageView, FullScreenImageActivity.getDisplayImageOptions(FullScreenImageActivity.this), new ImageLoadStateListener(this, imageView, progressBar));
            }
            view.addView(pageView);
            return pageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem returned for this page.
            container.removeView((View) object);
        }
    }

    /**
     * Looks up the menu item for the launch menu id and sends the photo event with the given pager
     * title, after first rewriting the photo's caption and source.
     */
    public final void trackPhotoEvent(String pagerTitle, ArticleListModel.Photo photo) {
        SideMenuModel apiMenu = SideMenuManager.getInstance().getMenuItem(getSideMenuId());
        // A null caption counts as empty, here and in the photo event's own reads.
        if (photo.caption == null) {
            photo.caption = "";
        }
        String caption = photo.caption;
        // The source becomes the caption plus a two-digit length. "Hello" gives "Hello| 05", a
        // 12-character caption gives "…| 12", and 100 or more characters gives three digits. This
        // changes the passed photo itself.
        if (caption.length() < 10) {
            photo.source = caption + "| 0" + caption.length();
        } else {
            photo.source = caption + "| " + caption.length();
        }
        LoggingCentralTracker.getInstance().logPhotoEvent(apiMenu, pagerTitle, photo);
    }

    //MARK : DFP Ad
    public final View createFlipAdView(AdTagModels.AdTag adTag) {
        // A new container is made on each call and stored in this field; the ad callbacks read the
        // field, so they add to the most recently created container.
        flipAdContainer = new LinearLayout(this);
        flipAdContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        SideMenuModel apiMenu = SideMenuManager.getInstance().getMenuItem(getSideMenuId());
        // Tags the ad request with the menu's theme name; onDestroy clears it again.
        FlipAdManager.getInstance().setSubSec(apiMenu.getThemeName());
        FlipAdManager.getInstance().requestFlipAdBanner(this, adTag, new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                ViewGroup adView = FlipAdManager.getInstance().getFlipAdBanner();
                // A banner reused from an earlier page may still be attached elsewhere, and a view
                // cannot have two parents, so its old parent is emptied first.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeAllViews();
                }
                flipAdContainer.addView(adView);
                flipAdContainer.setGravity(Gravity.CENTER);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // On failure the banner is released and the container shows a static thumbnail
                // instead.
                FlipAdManager.getInstance().releasePublisherAdView();

                if (flipAdContainer != null) {
                    flipAdContainer.removeAllViews();

                    GifImageView flipAdThumb = new GifImageView(FullScreenImageActivity.this);
                    FlipAdClickListener clickListener = null;
                    // The thumbnail image and click handler are set only for HKN; otherwise the
                    // thumbnail has no image and a null click listener.
                    if (Utils.isHKN()) {
                        flipAdThumb.setImageResource(R.drawable.flipad_hkn);
                        clickListener = new FlipAdClickListener(FullScreenImageActivity.this);
                    }
                    flipAdThumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    flipAdThumb.setVisibility(View.VISIBLE);
                    flipAdThumb.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    flipAdThumb.setOnClickListener(clickListener);
                    flipAdContainer.addView(flipAdThumb);
                }
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        // Returned while still empty; the listener adds the banner or the fallback thumbnail
        // later.
        return flipAdContainer;
    }

    /**
     * Static wrapper that builds a flip ad page through the given activity.
     */
    public static View createFlipAdViewFor(FullScreenImageActivity activity, AdTagModels.AdTag adTag) {
        return activity.createFlipAdView(adTag);
    }

    /**
     * Static accessor that the adapter uses to read the activity's display options.
     */
    public static DisplayImageOptions getDisplayImageOptions(FullScreenImageActivity activity) {
        return activity.displayOptions;
    }

}

/*
 * Backs a RecyclerView with one mixed list that can hold HomeItem, Celebrity and PublisherAdView
 * objects. getItemViewType picks a style code from each entry's class and its index,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder sends the pair to a
 * private bind method. Header binds mark the item full span on StaggeredGridLayoutManager so it
 * crosses every column. Each mutator changes mData and then calls notifyDataSetChanged, so every
 * change triggers a full rebind. ReadSqlite supplies the read state used to dim news cells.
 */
package com.zalnodex.nextplus.view.v3;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.zalnodex.nextplus.pojo.Celebrity;
import com.zalnodex.nextplus.pojo.HomeItem;
import com.zalnodex.nextplus.sqlite.ReadSqlite;
import com.zalnodex.nextplus.util.LogUtil;
import com.zalnodex.nextplus.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.util.ArrayList;
import java.util.Random;

public class StaggeredGridAdapter extends RecyclerView.Adapter {
  public static final String TAG = "StaggeredGridAdapter";
  /**
   * View-type codes: item styles are in the 1000s, ads in the 2000s and headers in the 3000s. Any
   * code that getItemViewType returns needs a case in onCreateViewHolder, whose default branch
   * throws.
   */
  public static final int STYLE_PLAY_ITEM = 1001;
  public static final int STYLE_NEWS_ITEM = 1002;
  public static final int STYLE_COLUMN_ITEM = 1003;
  public static final int STYLE_TOPIC_ITEM = 1004;
  public static final int STYLE_CELEBRITIES_ITEM = 1005;

  public static final int STYLE_HOME_HEADER = 3001;
  public static final int STYLE_CELEBRITIES_HEADER = 3002;

  public static final int STYLE_AD_HEADER_ITEM = 2004;
  public static final int STYLE_AD_ITEM = 2005;

  /**
   * Entries are raw Objects, and both the class and the index of each one decide its view type.
   * Inserting at index 0 or 1 therefore changes which neighbours render as headers.
   */
  ArrayList mData;
  Context mContext;
  ReadSqlite mReadSqliteHelper;

  /**
   * The context is cast to Activity to reach its window manager, so any other Context throws
   * ClassCastException here.
   */
  public StaggeredGridAdapter(Context context, int columnNumber) {
    this.mContext = context;
    mReadSqliteHelper = new ReadSqlite(mContext);
    this.mData = new ArrayList();

    DisplayMetrics displaymetrics = new DisplayMetrics();
    ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics
            (displaymetrics);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    RecyclerView.ViewHolder holder;

    LayoutInflater mInflater = LayoutInflater.from(mContext);

    switch (viewType) {
      case STYLE_PLAY_ITEM:
      case STYLE_NEWS_ITEM:
      case STYLE_COLUMN_ITEM:
      case STYLE_TOPIC_ITEM:
        holder = new NewsItemViewHolder(mInflater.inflate(R.layout.v3_news_item_view, parent,
                false));
        break;
      case STYLE_HOME_HEADER:
        holder = new NewsItemHeadlineViewHolder(mInflater.inflate(R.layout
                .v3_news_item_headline_view
                , parent, false));
        break;
      case STYLE_CELEBRITIES_HEADER:
        holder = new CelebrityItemHeaderViewHolder(mInflater.inflate(R.layout
                .v3_celebrity_item_headline_view, parent, false));
        break;
      case STYLE_CELEBRITIES_ITEM:
        holder = new CelebrityItemViewHolder(mInflater.inflate(R.layout.v3_celebrity_item_view,
                parent, false));
        break;
      case STYLE_AD_HEADER_ITEM:
        holder = new AdHeaderViewHolder(mInflater.inflate(R.layout.v3_ad_item_view, parent, false));
        break;
      case STYLE_AD_ITEM:
        holder = new AdViewHolder(mInflater.inflate(R.layout.v3_ad_item_view, parent, false));
        break;
      default:
        throw new IllegalArgumentException();
    }
    return holder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    LogUtil.logD(TAG, "onBindViewHolder");

    Object item = this.mData.get(position);

    if (item instanceof HomeItem) {
      LogUtil.logD(TAG, "onBindViewHolderHomeItem" + position);
      HomeItem homeItem = (HomeItem) item;
      if (holder instanceof NewsItemHeadlineViewHolder) {
        bindNewsItemHeadlineViewHolder((NewsItemHeadlineViewHolder) holder, homeItem);
      } else if (holder instanceof NewsItemViewHolder) {
        bindNewsItemViewHolder((NewsItemViewHolder) holder, homeItem);
      }
    } else if (item instanceof Celebrity) {
      LogUtil.logD(TAG, "onBindViewHolderCelebrity" + position);
      Celebrity celebrity = (Celebrity) item;
      if (holder instanceof CelebrityItemHeaderViewHolder) {
        bindCelebrityItemHeadlineViewHolder((CelebrityItemHeaderViewHolder) holder, celebrity);
      } else if (holder instanceof CelebrityItemViewHolder) {
        bindCelebrityItemViewHolder((CelebrityItemViewHolder) holder, celebrity);
      }
    } else if (item instanceof PublisherAdView) {
      LogUtil.logD(TAG, "onBindViewHolderPublisherAdView" + position);
      PublisherAdView adItem = (PublisherAdView) item;
      if (holder instanceof AdHeaderViewHolder) {
        bindAdHeaderViewHolder((AdHeaderViewHolder) holder, adItem);
      } else if (holder instanceof AdViewHolder) {
        bindAdViewHolder((AdViewHolder) holder, adItem);
      }
    }
  }

  /**
   * Puts the banner right after the headline at index 0, or at 0 when the list is empty. With 5
   * items it lands at index 1, which getItemViewType turns into STYLE_AD_HEADER_ITEM.
   */
  public void addHeaderBanner(PublisherAdView item) {
    int headerBannerPosition = this.mData.size() == 0 ? 0 : 1;
    this.mData.add(headerBannerPosition, item);
    notifyDataSetChanged();
  }

  /**
   * The index is clamped to the list size, so a position past the end appends. With 4 items,
   * fixedPosition 10 inserts at 4, while 2 inserts at 2 and shifts later entries down.
   */
  public void addFixedBanner(PublisherAdView item, int fixedPosition) {
    int addPosition = this.mData.size() <= fixedPosition ? this.mData.size() : fixedPosition;
    this.mData.add(addPosition, item);
    notifyDataSetChanged();
  }

  /**
   * The first new element goes ahead of existing data and the rest are appended at the end. For
   * example, existing [A] plus [x, y] becomes [x, A, y].
   */
  public void addAllInFirstTime(ArrayList items) {
    for (int i = 0; i < items.size(); i++) {
      Object item = items.get(i);
      if (i == 0) {
        this.mData.add(0, item);
      } else {
        this.mData.add(item);
      }
    }
    notifyDataSetChanged();
  }

  public void addAll(ArrayList items) {
    this.mData.addAll(items);
    notifyDataSetChanged();
  }

  public void clear() {
    this.mData.clear();
    notifyDataSetChanged();
  }

  /**
   * Hands out the live list itself, so edits made through it reach the adapter without any notify
   * call.
   */
  public ArrayList getData() {
    return this.mData;
  }

  public Object getItem(int position) {
    return mData == null ? null : mData.get(position);
  }

  /**
   * ArrayList.indexOf matches by equals and gives -1 when the item is absent.
   */
  public int getItemPosition(Object item) {
    return mData.indexOf(item);
  }

  @Override
  public int getItemCount() {
    return this.mData.size();
  }

  @Override
  public int getItemViewType(int position) {

    Object item = getItem(position);

    // A null entry throws NullPointerException here, because getClass is called on it.
    LogUtil.logD(TAG, position + item.getClass().toString());

    int type = STYLE_NEWS_ITEM;

    if (item instanceof HomeItem) {
      HomeItem homeItem = (HomeItem) item;
      if (position == 0) {
        type = STYLE_HOME_HEADER;
      } else if (homeItem.getTopicId() != -1) {
        type = STYLE_TOPIC_ITEM;
      }
    } else if (item instanceof Celebrity) {
      type = (position == 0) ? STYLE_CELEBRITIES_HEADER : STYLE_CELEBRITIES_ITEM;
    } else if (item instanceof PublisherAdView) {
      type = (position == 0 || position == 1) ? STYLE_AD_HEADER_ITEM : STYLE_AD_ITEM;
    }

    return type;
  }


  /**
   * A view can have only one parent, so the ad's current parent is emptied first. measure(0, 0)
   * uses UNSPECIFIED specs, which yields the ad's natural height, and that height is scaled by
   * scaleX to size the container.
   */
  private void bindAdHeaderViewHolder(AdHeaderViewHolder holder, PublisherAdView data) {
    if (data.getParent() != null) {
      ((ViewGroup) data.getParent()).removeAllViews();
    }
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
            .MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

    holder.adContainer.removeAllViews();

    data.measure(0, 0);
    params.height = (int) (data.getMeasuredHeight() * data.getScaleX());
    holder.adContainer.addView(data, params);
    // The cast needs the RecyclerView to use StaggeredGridLayoutManager. Full span lets the banner
    // cross both columns.
    StaggeredGridLayoutManager.LayoutParams layoutParams =
            (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
    layoutParams.setFullSpan(true);
    holder.itemView.setLayoutParams(layoutParams);

  }

  /**
   * Follows the same detach, measure and attach steps as the header ad. This one keeps a
   * single-column span and gets a white background.
   */
  private void bindAdViewHolder(AdViewHolder holder, PublisherAdView data) {
    if (data.getParent() != null) {
      ((ViewGroup) data.getParent()).removeAllViews();
    }
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
            .MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

    holder.adContainer.removeAllViews();

    data.measure(0, 0);
    params.height = (int) (data.getMeasuredHeight() * data.getScaleX());
    holder.adContainer.addView(data, params);
    holder.adContainer.setBackgroundColor(Color.WHITE);
  }

  /**
   * Fills fixed texts, shows rank 1 and spans all columns.
   */
  private void bindCelebrityItemHeadlineViewHolder(CelebrityItemHeaderViewHolder holder,
                                                   Celebrity celebrity) {
    holder.perspectiveNameView.setText("羅錢清");
    holder.captionView.setText("-得罪大念\n-jsdksjd\n-asdjskjdksjd");
    holder.rankView.setText("1");
    holder.rankView.setVisibility(View.VISIBLE);
    StaggeredGridLayoutManager.LayoutParams layoutParams =
            (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
    layoutParams.setFullSpan(true);
    holder.itemView.setLayoutParams(layoutParams);
  }

  private void bindCelebrityItemViewHolder(CelebrityItemViewHolder holder, Celebrity celebrity) {
    holder.perspectiveNameView.setText("乎擺者");
    // The rank is drawn from 0 to 9 on every bind, so the same row can show a different number
    // after it is rebound.
    int rank = Integer.parseInt((new Random()).nextInt(10) + "");
    holder.rankView.setText(String.valueOf(rank));
    holder.rankView.setVisibility(View.VISIBLE);
  }

  private void bindNewsItemHeadlineViewHolder(NewsItemHeadlineViewHolder holder, HomeItem homeItem) {
    // An empty name hides the label. Otherwise the colour string must be one that Color.parseColor
    // accepts, or it throws IllegalArgumentException.
    if (TextUtils.isEmpty(homeItem.getPerspectiveName())) {
      holder.perspectiveNameView.setVisibility(View.GONE);
    } else {
      holder.perspectiveNameView.setVisibility(View.VISIBLE);
      GradientDrawable drawable = new GradientDrawable();
      drawable.setCornerRadius(4);
      drawable.setColor(Color.parseColor(homeItem.getPerspectiveNameBgColorByName()));
      Util.setBackground(holder.perspectiveNameView, drawable);
      holder.perspectiveNameView.setText(homeItem.getPerspectiveName());
    }

    holder.captionView.setText(homeItem.getOneLineTitle());

    ImageLoader.getInstance().
            displayImage(homeItem.getWaterfallCellImageURL(),
                    holder.imageView);

    // A count of zero hides the whole count group instead of showing 0.
    if (homeItem.getViewCount() == 0) {
      holder.countViewGroup.setVisibility(View.GONE);
    } else {
      holder.countViewGroup.setVisibility(View.VISIBLE);
      holder.countView.setText(Util.getViewCountString(homeItem.getViewCount()));
    }

    // Articles whose id is found in ReadSqlite are drawn at 65% opacity and the rest fully opaque.
    // Both branches set alpha, so a recycled view never keeps the previous item's value.
    holder.itemView.setAlpha(mReadSqliteHelper.checkArticleIdIsEsixt(homeItem.getId()) ? 0.65f :
            1.0f);
    StaggeredGridLayoutManager.LayoutParams layoutParams =
            (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
    layoutParams.setFullSpan(true);
    holder.itemView.setLayoutParams(layoutParams);
  }

  /**
   * Repeats the headline's label, caption, image, count and read-alpha logic. It adds an image
   * height chosen by cell type and a play marker, and leaves the span unchanged.
   */
  private void bindNewsItemViewHolder(NewsItemViewHolder holder, HomeItem homeItem) {
    if (TextUtils.isEmpty(homeItem.getPerspectiveName())) {
      holder.perspectiveNameView.setVisibility(View.GONE);
    } else {
      holder.perspectiveNameView.setVisibility(View.VISIBLE);
      GradientDrawable drawable = new GradientDrawable();
      drawable.setCornerRadius(4);
      drawable.setColor(Color.parseColor(homeItem.getPerspectiveNameBgColorByName()));
      Util.setBackground(holder.perspectiveNameView, drawable);
      holder.perspectiveNameView.setText(homeItem.getPerspectiveName());
    }

    holder.captionView.setText(homeItem.getOneLineTitle());

    ImageLoader.getInstance().
            displayImage(homeItem.getWaterfallCellImageURL(),
                    holder.imageView);

    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
            .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    // SINGLE uses the base height from Util.containerHeight. DOUBLE adds 30 and doubles, so a base
    // of 200 gives 460. Any other type keeps MATCH_PARENT.
    switch (homeItem.getWaterfallCellType()) {
      case SINGLE:
        layoutParams.height = Util.containerHeight(mContext, 2, Util.getPixels
                (mContext, 30));
        break;
      case DOUBLE:
        layoutParams.height = (Util.containerHeight(mContext, 2, Util.getPixels
                (mContext, 30)) + 30) * 2;
        break;
    }
    holder.imageView.setLayoutParams(layoutParams);

    if (homeItem.getViewCount() == 0) {
      holder.countViewGroup.setVisibility(View.GONE);
    } else {
      holder.countViewGroup.setVisibility(View.VISIBLE);
      holder.countView.setText(Util.getViewCountString(homeItem.getViewCount()));
    }

    // Visibility is set in both branches because holders are reused between items.
    if (TextUtils.isEmpty(homeItem.getVideoUrl())) {
      holder.playIndicatorView.setVisibility(View.GONE);
    } else {
      holder.playIndicatorView.setVisibility(View.VISIBLE);
    }

    holder.itemView.setAlpha(mReadSqliteHelper.checkArticleIdIsEsixt(homeItem.getId()) ? 0.65f :
            1.0f);
  }


}

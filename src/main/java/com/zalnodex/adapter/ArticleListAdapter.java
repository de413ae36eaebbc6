/*
 * Feeds a RecyclerView with header views, then article rows, then footer views, always counted and
 * indexed in that order. getItemViewType picks a row type per position from the item's own type,
 * the cached layout type, the bookmark and search flags and the item's layout preset.
 * onCreateViewHolder turns each type into a holder, and onBindViewHolder maps the adapter position
 * back to a header, footer or article index before binding. Header and footer views are moved into
 * a FrameLayout holder on every bind. Highlight decisions share the highlightShown flag across
 * binds, so the order in which rows are bound can change later results.
 */
package com.zalnodex.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalnodex.adapter.holder.AdvertHolder;
import com.zalnodex.adapter.holder.ArticlesListCellItemBigHolder;
import com.zalnodex.adapter.holder.ArticlesListCellItemHistoryHolder;
import com.zalnodex.adapter.holder.ArticlesListCellItemListHolder;
import com.zalnodex.adapter.holder.ArticlesListCellItemMagazineHolder;
import com.zalnodex.adapter.holder.ArticlesListCellItemSmallHolder;
import com.zalnodex.adapter.holder.ArticlesListCellThreeImageHolder;
import com.zalnodex.adapter.holder.BaseViewHolder;
import com.zalnodex.adapter.holder.ECouponHolder;
import com.zalnodex.adapter.holder.HeaderFooterViewHolder;
import com.zalnodex.adapter.holder.HighlightBigHolder;
import com.zalnodex.adapter.holder.InboxListCellItemListHolder;
import com.zalnodex.adapter.holder.RankingHeaderHolder;
import com.zalnodex.adapter.holder.TopicsCellItemHolder;
import com.zalnodex.adapter.holder.VideoChannelListCellItemSmallHolder;
import com.zalnodex.baseinterface.ListOnItemClickListener;
import com.zalnodex.manager.BrandManager;
import com.zalnodex.manager.SideMenuManager;
import com.zalnodex.network.model.motherlode.article.ArticleListModel;
import com.zalnodex.network.model.motherlode.sidemenu.SideMenuModel;
import com.zalnodex.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Article List Adapter for actual display
 */
public class ArticleListAdapter extends BaseArticleListAdapter {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder; they only
     * need to differ from one another.
     */
    public static final int LIST_TYPE_TEXTONLY = 1;
    public static final int LIST_TYPE_NORMAL = 2;
    public static final int LIST_TYPE_BIGIMAGE = 3;
    public static final int LIST_TYPE_THREEIMAGE = 4;
    public static final int LIST_TYPE_HISTORY = 5;
    public static final int LIST_TYPE_VIDEO_GRID = 51;
    public static final int LIST_TYPE_TOPIC_GRID = 53;
    public static final int LIST_TYPE_INBOX_ROW = 54;
    public static final int LIST_TYPE_COUPON = 55;
    public static final int LIST_TYPE_ADVERT = 100;
    public static final int LIST_TYPE_HEADER = 101;
    public static final int LIST_TYPE_FOOTER = 102;
    public static final int LIST_TYPE_LANDING_HEADER_ROW = 71;
    public static final int LIST_TYPE_MAGAZINE_HEADER_ROW = 72;
    public static final int LIST_TYPE_ONE_HIGHLIGHT_HEADER_ROW = 73;
    public static final int LIST_TYPE_TWO_HIGHLIGHT_HEADER_ROW = 74;
    public static final int LIST_TYPE_RANKING_HEADER_ROW = 75;

    /**
     * Set through setSearch; when true the TWN/TWML first-row big image and first-row background
     * are skipped, and HighlightBigHolder is told it is in a search list.
     */
    public boolean search;
    /**
     * When true, layout type "0" always maps to LIST_TYPE_NORMAL, and list holders are inflated
     * with the layout chosen for bookmarks.
     */
    public boolean bookmark = false;
    /**
     * Cached copies of the model's values, read by getItemViewType and onCreateViewHolder; they
     * are refreshed only in the constructor and updateData.
     */
    public String mLayoutType;
    public int mTotalHighLightCount;
    public int mMagazineGalleryTotal;
    /**
     * Views shown before and after the article rows; each view takes one adapter position and is
     * shown inside a HeaderFooterViewHolder.
     */
    public List<View> headers = new ArrayList<>();
    public List<View> footers = new ArrayList<>();
    /**
     * Becomes true the first time shouldShowHighLight approves a highlight for an
     * ArticlesListCellItemSmallHolder; this class never sets it back, so from then on
     * HighlightBigHolder and ArticlesListCellItemListHolder rows get no highlight.
     */
    public boolean highlightShown;

    public ArticleListAdapter(FragmentManager fragmentManager, ArticleListAdapterModel articleListModel, ListOnItemClickListener onItemClickListener) {
        super(fragmentManager, articleListModel, onItemClickListener);
        this.mLayoutType = mArticleListAdapterModel.getLayoutType();
        this.mTotalHighLightCount = mArticleListAdapterModel.getTotalHighLightCount();
        this.mMagazineGalleryTotal = mArticleListAdapterModel.getMagazineGalleryTotal();
    }

    @Override
    public void updateData(ArticleListAdapterModel articleListModel, ListOnItemClickListener onItemClickListener) {
        // Refreshing the cached values after the base update keeps getItemViewType in step with
        // the new model; without it the old layout rules would apply to the new data.
        super.updateData(articleListModel, onItemClickListener);
        this.mLayoutType = articleListModel.getLayoutType();
        this.mTotalHighLightCount = articleListModel.getTotalHighLightCount();
        this.mMagazineGalleryTotal = articleListModel.getMagazineGalleryTotal();
    }

    /**
     * Every position calculation in this class reads the list through this call, so it reflects
     * whichever model is currently held.
     */
    public ArrayList<ArticleListModel> getArticleListModel() {
        return mArticleListAdapterModel.getArticleListModel();
    }


    @Override
    public int getItemCount() {
        // Example: 1 header, 10 articles and 1 footer give 12 positions: 0 is the header, 1 to 10
        // are articles 0 to 9, and 11 is the footer.
        return headers.size() + getArticleListModel().size() + footers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Headers and footers are checked first, so the index passed to get below always falls
        // inside the article list.
        if (position < headers.size()) {
            return LIST_TYPE_HEADER;
        } else if (position >= (headers.size() + getArticleListModel().size())) {
            return LIST_TYPE_FOOTER;
        }

        ArticleListModel articleListModel = getArticleListModel().get(position - headers.size());

        // Fixed banner ads and e-coupon items keep their own row type whatever the layout type is.
        if (articleListModel.getType() == ArticleListModel.TYPE_AD_FIXED_BANNER) {
            return LIST_TYPE_ADVERT;
        } else if (articleListModel.getType() == ArticleListModel.TYPE_ECOUPON) {
            return LIST_TYPE_COUPON;
        }

        // With an empty layout type every other item ends at LIST_TYPE_NORMAL.
        if (!TextUtils.isEmpty(mLayoutType)) {
            // These layout types fix the row type for every article; "0" does so only for
            // bookmarks and otherwise goes on to the checks below, as does any value not listed.
            switch (mLayoutType) {
                case "4":
                case "fullscreen_video":
                    return LIST_TYPE_VIDEO_GRID;
                case "0":
                    if (bookmark) {
                        return LIST_TYPE_NORMAL;
                    }
                    break;
                case "coupon":
                    return LIST_TYPE_COUPON;
                case "topic":
                    return LIST_TYPE_TOPIC_GRID;
                case "inbox":
                    return LIST_TYPE_INBOX_ROW;
                case "read_history":
                    return LIST_TYPE_HISTORY;
            }
            // Line up the magazine/highlight header in first position
            boolean isFirstIndexReached = (position == headers.size());
            // Only the first article row, right after the headers, can become a header-style row.
            // Example: layout "2" with mTotalHighLightCount 2 gives
            // LIST_TYPE_TWO_HIGHLIGHT_HEADER_ROW there, while later rows go on to the preset
            // check.
            if (isFirstIndexReached) {
                switch (mLayoutType) {
                    case "7":
                    case "1":
                        return LIST_TYPE_RANKING_HEADER_ROW;
                    case "5":
                        // With no magazine gallery items the first row is typed like any other
                        // row, through its preset.
                        if (mMagazineGalleryTotal != 0) {
                            return LIST_TYPE_MAGAZINE_HEADER_ROW;
                        }
                        // Go next
                        break;
                    case "2":
                        switch (mTotalHighLightCount) {
                            case 1:
                                return LIST_TYPE_ONE_HIGHLIGHT_HEADER_ROW;
                            case 2:
                                return LIST_TYPE_TWO_HIGHLIGHT_HEADER_ROW;
                            // Any highlight count other than 1 or 2, including 0, gives a big
                            // image row.
                            default:
                                return LIST_TYPE_BIGIMAGE;
                        }
                    case "3":
                        return LIST_TYPE_BIGIMAGE;
                    default:
                        // Nothing to do, go next
                        break;
                }
            }

            // The per-item preset decides the rest; an empty or unknown preset, and
            // THUMBNAIL_WITH_TEXT outside the first-row case, end at LIST_TYPE_NORMAL.
            String displayLayoutPreset = articleListModel.getDisplayLayoutPreset();
            if (!TextUtils.isEmpty(displayLayoutPreset)) {
                switch (displayLayoutPreset) {
                    case "TEXTONLY":
                        return LIST_TYPE_TEXTONLY;
                    case "BIG_IMAGE_WITH_TEXT":
                        return LIST_TYPE_BIGIMAGE;
                    case "THREE_THUMBNAILS_WITH_TEXT":
                        return LIST_TYPE_THREEIMAGE;
                    // Example: on TWN or TWML, outside search, with layout "0", the first article
                    // gets a big image row and every later thumbnail item stays normal.
                    case "THUMBNAIL_WITH_TEXT":
                        // When search -> Use Normal(Article List Cell Item)
                        if ((Utils.isTWN() || Utils.isTWML()) && !isSearch() && TextUtils.equals("0", mLayoutType)) {
                            // TWN / TWML only
                            if (position == headers.size()) {
                                // First Position
                                return LIST_TYPE_BIGIMAGE;
                            }
                        }
                        // Go next
                        break;
                }
            }
        }

        // Default
        return LIST_TYPE_NORMAL;
    }

    public boolean isSearch() {
        return search;
    }

    /**
     * The flag is read during type lookup and binding; this setter does not notify the adapter, so
     * rows already bound keep their state until rebound.
     */
    public void setSearch(boolean search) {
        this.search = search;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        BaseViewHolder viewHolder;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Types that break fall through to setLayoutType at the end; topic, inbox, coupon,
        // header/footer and advert holders return straight away and get no layout type. A type not
        // listed returns null.
        switch (viewType) {
            case LIST_TYPE_TEXTONLY:
            case LIST_TYPE_NORMAL:
                // TEXTONLY and NORMAL share one holder class; the bookmark flag picks both the
                // layout resource and a holder setting.
                ViewGroup v = (ViewGroup) inflater.inflate(ArticlesListCellItemListHolder.getLayoutResourceId(bookmark), parent, false);
                viewHolder = new ArticlesListCellItemListHolder(v, parent.getContext(), bookmark);
                break;
            case LIST_TYPE_BIGIMAGE:
            // The one-highlight header row reuses the big image holder; at bind time
            // shouldShowHighLight decides whether it is highlighted.
            case LIST_TYPE_ONE_HIGHLIGHT_HEADER_ROW:
                ViewGroup bigImageLayout = (ViewGroup) inflater.inflate(HighlightBigHolder.getLayoutResourceId(), parent, false);
                viewHolder = new HighlightBigHolder(parent.getContext(), bigImageLayout);
                break;
            case LIST_TYPE_THREEIMAGE:
                ViewGroup threeImageLayout = (ViewGroup) inflater.inflate(ArticlesListCellThreeImageHolder.getLayoutResourceId(), parent, false);
                viewHolder = new ArticlesListCellThreeImageHolder(threeImageLayout);
                break;
            case LIST_TYPE_HISTORY:
                ViewGroup historyLayout = (ViewGroup) inflater.inflate(ArticlesListCellItemHistoryHolder.getLayoutResourceId(), parent, false);
                viewHolder = new ArticlesListCellItemHistoryHolder(historyLayout, parent.getContext());
                ((ArticlesListCellItemHistoryHolder) viewHolder).setFullScreenScale(false);
                break;
            case LIST_TYPE_VIDEO_GRID:
                ViewGroup videoFrameLayout = (ViewGroup) inflater.inflate(VideoChannelListCellItemSmallHolder.getLayoutResourceId(), parent, false);
                viewHolder = new VideoChannelListCellItemSmallHolder(videoFrameLayout);
                break;
            case LIST_TYPE_TOPIC_GRID:
                ViewGroup topicFrameLayout = (ViewGroup) inflater.inflate(TopicsCellItemHolder.getLayoutResourceId(), parent, false);
                return new TopicsCellItemHolder(topicFrameLayout);
            case LIST_TYPE_INBOX_ROW:
                ViewGroup inboxFrameLayout = (ViewGroup) inflater.inflate(InboxListCellItemListHolder.getLayoutResourceId(), parent, false);
                return new InboxListCellItemListHolder(inboxFrameLayout);
            case LIST_TYPE_COUPON:
                ViewGroup couponLayout = (ViewGroup) inflater.inflate(ECouponHolder.getLayoutResourceId(), parent, false);
                return new ECouponHolder(couponLayout);
            case LIST_TYPE_LANDING_HEADER_ROW:
                ViewGroup bigLayout = (ViewGroup) inflater.inflate(ArticlesListCellItemBigHolder.getLayoutResourceId(), parent, false);
                viewHolder = new ArticlesListCellItemBigHolder(bigLayout);
                break;
            case LIST_TYPE_MAGAZINE_HEADER_ROW:
                ViewGroup magazineLayout = (ViewGroup) inflater.inflate(ArticlesListCellItemMagazineHolder.getLayoutResourceId(), parent, false);
                // The magazine and two-highlight holders get the click listener here, since
                // onBindArticleListViewHolder sets no row listener on them.
                viewHolder = new ArticlesListCellItemMagazineHolder(magazineLayout, parent.getContext(), mOnItemClickListener);
                break;
            case LIST_TYPE_TWO_HIGHLIGHT_HEADER_ROW:
                ViewGroup smallLayout = (ViewGroup) inflater.inflate(ArticlesListCellItemSmallHolder.getLayoutResourceId(), parent, false);
                viewHolder = new ArticlesListCellItemSmallHolder(smallLayout, mOnItemClickListener);
                break;
            case LIST_TYPE_RANKING_HEADER_ROW:
                ViewGroup rankingLayout = (ViewGroup) inflater.inflate(RankingHeaderHolder.getLayoutResourceId(), parent, false);
                viewHolder = new RankingHeaderHolder(parent.getContext(), rankingLayout);
                break;
            case LIST_TYPE_HEADER:
            case LIST_TYPE_FOOTER:
                // Header and footer rows are an empty full-width FrameLayout built in code; the
                // real view is added to it at bind time.
                FrameLayout frameLayout = new FrameLayout(parent.getContext());
                frameLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return new HeaderFooterViewHolder(frameLayout);
            case LIST_TYPE_ADVERT:
                ViewGroup advertLayout = (ViewGroup) inflater.inflate(AdvertHolder.getLayoutResourceId(), parent, false);
                return new AdvertHolder(advertLayout);
            default:
                return null;
        }

        viewHolder.setLayoutType(mLayoutType);
        return viewHolder;
    }

    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        // Advert holders release their publisher ad view when recycled, except when Utils.isHKML()
        // is true.
        if ((holder instanceof AdvertHolder) && !Utils.isHKML()) ((AdvertHolder) holder).cleanupPublisherAdView();
    }

    /**
     * Binds an article row; the position does not include the headers.
     */
    public void onBindArticleListViewHolder(BaseViewHolder holder, int position) {
        // The position here is the article index, already shifted past the headers by
        // onBindViewHolder.
        ArticleListModel articleListModel = getArticleListModel().get(position);
        // The sort order is set on every holder before its type-specific bind.
        holder.setSortBy(mArticleListAdapterModel.getSortBy());
        boolean isMagazine = holder instanceof ArticlesListCellItemMagazineHolder;
        if (isMagazine) {
            ((ArticlesListCellItemMagazineHolder) holder).onBindViewHolder(articleListModel);
        } else if (holder instanceof ArticlesListCellItemBigHolder) {
            ((ArticlesListCellItemBigHolder) holder).onBindViewHolder(articleListModel);
        } else if (holder instanceof HighlightBigHolder) {
            final HighlightBigHolder highlightBigHolder = (HighlightBigHolder) holder;
            // The background colour applies only to the first article on TWN or TWML outside
            // search; the else branch matters because a recycled holder would otherwise keep an
            // earlier true.
            boolean isFirstIndexReached = (position == 0);
            if (isFirstIndexReached && !isSearch() && (Utils.isTWN() || Utils.isTWML())) {
                highlightBigHolder.setApplyFirstRowBackgroundColor(true);
            } else {
                highlightBigHolder.setApplyFirstRowBackgroundColor(false);
            }
            highlightBigHolder.setShouldShowHighLight(shouldShowHighLight(holder, position));
            highlightBigHolder.setIsSearchList(isSearch());
            // Top padding is removed only for the first article, and only when headers sit above
            // it.
            highlightBigHolder.setNeedRemoveTopPadding(headers.size() > 0 && position == 0);
            highlightBigHolder.onBindViewHolder(articleListModel, mArticleListAdapterModel.sideMenuModel);
            // The intro photo cache is cleared after every bind of this holder.
            highlightBigHolder.clearIntroPhotoCache();
        } else if (holder instanceof ArticlesListCellItemSmallHolder) {
            ArticlesListCellItemSmallHolder articlesListCellItemSmallHolder = (ArticlesListCellItemSmallHolder) holder;
            articlesListCellItemSmallHolder.setShouldShowHighLight(shouldShowHighLight(holder, position));
            // Small holders also get their index among non-advert items, computed by
            // getItemPosition.
            articlesListCellItemSmallHolder.setItemPosition(getItemPosition(position));
            articlesListCellItemSmallHolder.onBindViewHolder(articleListModel);
        } else if (holder instanceof VideoChannelListCellItemSmallHolder) {
            ((VideoChannelListCellItemSmallHolder) holder).onBindViewHolder(articleListModel, mArticleListAdapterModel.sideMenuModel);
        } else if (holder instanceof TopicsCellItemHolder) {
            ((TopicsCellItemHolder) holder).onBindViewHolder(articleListModel);
        } else if (holder instanceof InboxListCellItemListHolder) {
            ((InboxListCellItemListHolder) holder).onBindViewHolder(articleListModel);
        } else if (holder instanceof ECouponHolder) {
            ((ECouponHolder) holder).onBindViewHolder(articleListModel);
        } else if (holder instanceof AdvertHolder) {
            ((AdvertHolder) holder).onBindViewHolder(articleListModel, mArticleListAdapterModel.sideMenuModel);
        } else if (holder instanceof ArticlesListCellItemListHolder) {
            ArticlesListCellItemListHolder articlesListCellItemListHolder = (ArticlesListCellItemListHolder) holder;
            articlesListCellItemListHolder.setShouldShowHighLight(shouldShowHighLight(holder, position));
            articlesListCellItemListHolder.onBindViewHolder(articleListModel, mArticleListAdapterModel.sideMenuModel);
        } else if (holder instanceof ArticlesListCellThreeImageHolder) {
            ((ArticlesListCellThreeImageHolder) holder).onBindViewHolder(articleListModel, mArticleListAdapterModel.sideMenuModel);
        } else if (holder instanceof ArticlesListCellItemHistoryHolder) {
            ((ArticlesListCellItemHistoryHolder) holder).onBindViewHolder(articleListModel, mArticleListAdapterModel.sideMenuModel);
        }

        // Magazine and small holders keep the listener given at creation; every other holder gets
        // the row listener here, along with the position handed to the click handler.
        if (!(holder instanceof ArticlesListCellItemSmallHolder) && !isMagazine) {
            String layoutType = mArticleListAdapterModel.getLayoutType();
            int actualPosition = position;
            if ((TextUtils.equals(layoutType, "5")
                    || TextUtils.equals(layoutType, "2"))
                    && getArticleListModel().size() > 0 && getArticleListModel().get(0).getSubItems() != null
                    && getArticleListModel().get(0).getSubItems().size() > 0) {
                // For layout "5" or "2" whose first article has sub-items, the position is shifted
                // by the sub-item count minus one. Example: 3 sub-items and position 4 give 6;
                // with 1 sub-item nothing changes.
                actualPosition = position + (getArticleListModel().get(0).getSubItems().size() - 1);
            }
            holder.setListOnItemClickListener(mOnItemClickListener, articleListModel, actualPosition, holder);
        }
    }

    /**
     * Counts the non-advert items up to the given position, starting from -1.
     */
    public final int getItemPosition(int adapterPosition) {
        // The count starts at -1, so the result is the zero-based index among non-advert items,
        // counting adapterPosition itself. Types [1, 2, 1] at position 2 give 1. An advert at
        // adapterPosition gives the index of the last non-advert before it, or -1 if every item so
        // far is an advert. Each call walks the list from the start, and it throws if adapterPosition
        // is past the end.
        int positionCount = -1;

        for (int index = 0; index <= adapterPosition; index++) {
            if (getArticleListModel().get(index).getType() != ArticleListModel.TYPE_AD_FIXED_BANNER) {
                ++positionCount;
            }
        }

        return positionCount;
    }

    /**
     * Shows a header or footer view inside the holder's base frame.
     */
    public void onBindHeaderFooterViewHolder(BaseViewHolder holder, View view) {
        HeaderFooterViewHolder viewHolder = (HeaderFooterViewHolder) holder;
        // Clears whatever a recycled holder showed before.
        viewHolder.base.removeAllViews();

        // A view can have only one parent, and addView throws if the view is still attached to
        // another holder's frame; detaching it first lets the same header move between holders.
        if (view != null && view.getParent() != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        viewHolder.base.addView(view);
    }

    /**
     * Splits positions into headers, articles and footers in the same order as getItemViewType, so
     * each holder gets the kind of data its type expects.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (position < headers.size()) {
            onBindHeaderFooterViewHolder(holder, headers.get(position));
        } else if (position >= headers.size() + getArticleListModel().size()) {
            // The footer index is the position minus the articles and headers. Example: 1 header,
            // 10 articles and position 11 give footers.get(0).
            onBindHeaderFooterViewHolder(holder, footers.get(position - getArticleListModel().size() - headers.size()));
        } else {
            onBindArticleListViewHolder(holder, position - headers.size());
        }
    }

    public List<View> getFoots() {
        return footers;
    }

    public void addFooter(View view) {
        // Adding a view already in the list does nothing; the new footer is announced at the last
        // adapter position.
        if (!footers.contains(view)) {
            footers.add(view);
            notifyItemInserted(headers.size() + getArticleListModel().size() + footers.size() - 1);
        }
    }

    public void removeFooter(View view) {
        if (footers.contains(view)) {
            // The position is taken while the view is still in the list so that indexOf finds it;
            // removing first would make indexOf return -1.
            notifyItemRemoved((headers.size() + getArticleListModel().size() + footers.indexOf(view)));
            footers.remove(view);

            // Detaches the view from the holder frame so it can be added elsewhere later.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    public void addHeader(View view) {
        if (!headers.contains(view)) {
            headers.add(view);
            // The new header goes after the existing headers, at index headers.size() - 1, which
            // pushes every article and footer down by one position.
            notifyItemInserted(headers.size() - 1);
        }
    }

    public void removeHeader(View view) {
        if (headers.contains(view)) {
            // Same order as removeFooter: the position is taken first, then the view is removed.
            notifyItemRemoved(headers.indexOf(view));
            headers.remove(view);

            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
    }

    /**
     * Read by getItemViewType and onCreateViewHolder; the setter does not notify the adapter.
     */
    public void setIsBookmark(boolean isBookmark) {
        this.bookmark = isBookmark;
    }

    /**
     * Decides on each bind whether a row shows the highlight, from the brand, the side menu, the
     * article position and the shared highlightShown flag.
     */
    public final boolean shouldShowHighLight(BaseViewHolder holder, int position) {

        // Once a small holder has claimed the highlight, big and list rows are not highlighted
        // again.
        if (highlightShown && (holder instanceof HighlightBigHolder || holder instanceof ArticlesListCellItemListHolder)) {
            return false;
        } else if (5 > position) {
            boolean shouldShow = false;
            // The menu checks compare fixed brand and menu id strings; shouldShow stays false when
            // the side menu model or its menu id is missing.
            if (TextUtils.equals(BrandManager.getInstance().getCurrentBrand(), "1")) {
                SideMenuModel sideMenuModel = mArticleListAdapterModel.sideMenuModel;
                if (sideMenuModel != null) {
                    String menuId = sideMenuModel.getMenuId();
                    if (Utils.isHKML() && !TextUtils.isEmpty(menuId) && TextUtils.equals("18001", menuId)) {
                        shouldShow = true;
                    } else if (!TextUtils.isEmpty(menuId) && !TextUtils.equals("10101", menuId)
                            && !TextUtils.equals("10116", menuId)) {
                        // Otherwise the highlight depends on the id of the menu's parent; a
                        // missing parent leaves it false.
                        SideMenuModel parentMenu = SideMenuManager.getInstance().findMenuParent(mArticleListAdapterModel.sideMenuModel.getMenuId());
                        if (parentMenu != null) {
                            shouldShow = TextUtils.equals("10002", parentMenu.getMenuId());
                        }
                    }
                }
            }

            // For holders other than the small one, only the first two non-advert items are
            // highlighted. Example: types [ad, article, article, article] at position 3 give
            // getItemPosition 2, so no highlight.
            if (shouldShow) {
                // The small holder sets the shared flag and returns true whatever its place within
                // the first five positions.
                if (holder instanceof ArticlesListCellItemSmallHolder) {
                    highlightShown = true;
                    return highlightShown;
                }
                // case float display type get the first two item
                return getItemPosition(position) <= 1;
            }
        }
        return false;
    }
}

/*
 * Wraps a RecyclerView on a two-column vertical StaggeredGridLayoutManager inside a
 * SwipeRefreshLayout, with a header container and an EmptyView for progress and messages, all
 * inflated from one layout in init. Callers register listeners through setters. A touch listener
 * routes taps and long presses to the item listeners, and a single scroll listener drives both the
 * hide/show callbacks and load-more paging. Paging state lives in that scroll listener, and
 * resetLoadMore restores its starting values.
 */
package com.zalnodex.nextplus.view.v3;

import android.content.Context;
import android.os.Parcelable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import hk.com.zalnodex.magazine.nextmediaplus.R;

public class StaggeredGridView extends FrameLayout {

  private ViewGroup headerContainer;

  private RecyclerView recyclerView;

  private EmptyView emptyView;

  private SwipeRefreshLayout refreshLayout;

  private StaggeredGridLayoutManager layoutManager;

  private OnScrollListenerImpl onScrollListener;

  private OnItemClickListener itemClickListener;

  private OnItemLongClickListener itemLongClickListener;

  private OnLoadMoreListener loadMoreListener;

  private OnScrollHideShowListener onScrollHideShowListener;

  private RecyclerView.ItemDecoration itemDecoration;


  public StaggeredGridView(Context context) {
    super(context);
    init();
  }

  public StaggeredGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public StaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  /**
   * Every constructor runs this. The layout must supply the emptyView, swipeRefreshLayout,
   * headerContainer and recyclerView ids, otherwise findViewById returns null and later calls
   * throw.
   */
  private void init() {

    Context context = getContext();

    LayoutInflater.from(context).inflate(R.layout.v3_staggered_grid_view, this, true);

    emptyView = (EmptyView) findViewById(R.id.emptyView);

    refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

    headerContainer = (ViewGroup) findViewById(R.id.headerContainer);

    // Starts with two spans. setSpanCount and setOrientation later modify this same instance.
    layoutManager = new StaggeredGridLayoutManager(2,
            StaggeredGridLayoutManager.VERTICAL);

    onScrollListener = new OnScrollListenerImpl();

    recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

    // setOnScrollListener holds a single listener, so setting another would replace this one and
    // stop both paging and hide/show.
    recyclerView.setOnScrollListener(onScrollListener);

    recyclerView.addOnItemTouchListener(new OnTouchListenerImpl(recyclerView));

    recyclerView.setLayoutManager(layoutManager);

  }


  public void addHeader(View v) {
    headerContainer.addView(v);
  }

  /**
   * The sub-menu methods act on the same container that addHeader fills.
   */
  public void removeSubMenu(View v) {
    headerContainer.removeView(v);
  }

  public void clearSubMenu() {
    headerContainer.removeAllViews();
  }

  public void hideSubMenu() {
    headerContainer.setVisibility(View.GONE);
  }

  public void showSubMenu() {
    headerContainer.setVisibility(View.VISIBLE);
  }

  public RecyclerView.Adapter getAdapter() {
    return recyclerView.getAdapter();
  }

  public RecyclerView getRecyclerView() {
    return recyclerView;
  }

  public void hideEmptyView() {
    emptyView.setVisibility(View.GONE);
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    super.onRestoreInstanceState(state);
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    return super.onSaveInstanceState();
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    itemClickListener = listener;
  }

  public void setOnItemLongClickListener(OnItemLongClickListener listener) {
    itemLongClickListener = listener;
  }

  public void setOnLoadMoreListener(OnLoadMoreListener listener) {
    loadMoreListener = listener;
  }

  public void setOnScrollHideShowListener(OnScrollHideShowListener listener) {
    onScrollHideShowListener = listener;
  }

  public void setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
    refreshLayout.setOnRefreshListener(listener);
  }

  public void setOrientation(int orientation) {
    layoutManager.setOrientation(orientation);
  }

  public void setRefreshing(boolean refreshing) {
    refreshLayout.setRefreshing(refreshing);
  }

  public void setSpanCount(int spans) {
    layoutManager.setSpanCount(spans);
  }

  public int getSpanCount() {
    return layoutManager.getSpanCount();
  }


  public void setViewType(int type) {

  }

  public void resetLoadMore() {
    onScrollListener.init();
  }

  /**
   * Has an effect only before any adapter is set. Once one exists, the call does nothing.
   */
  public void showProgressBar() {
    if (recyclerView.getAdapter() == null) {
      emptyView.setVisibility(View.VISIBLE);
      emptyView.showProgressBar();
    }
  }

  public void showToastr() {
    emptyView.setVisibility(View.VISIBLE);
    emptyView.showToastr();
  }

  public void showToastr(String message) {
    emptyView.setVisibility(View.VISIBLE);
    emptyView.showToastr(message);
  }

  public void swapAdapter(RecyclerView.Adapter adapter, boolean
          removeAndRecycleExistingViews) {
    recyclerView.swapAdapter(adapter, removeAndRecycleExistingViews);
  }

  public interface OnItemLongClickListener {
    void onItemLongClick(RecyclerView parent, View view, int position, long id);
  }

  public interface OnItemClickListener {
    void onItemClick(RecyclerView parent, View view, int position, long id);
  }

  public interface OnLoadMoreListener {
    void onLoadMore();
  }

  public interface OnScrollHideShowListener {
    void onHide();

    void onShow();
  }

  /**
   * Position -1 means the touched view has no adapter position. Such touches, and touches with no
   * listener registered, return false.
   */
  class OnTouchListenerImpl extends ClickItemTouchListener {
    @Override
    public boolean performItemClick(RecyclerView recyclerView, View view, int position, long
            id) {
      if (itemClickListener != null && position != -1) {
        itemClickListener.onItemClick(recyclerView, view, position, id);
        return true;
      }

      return false;
    }

    @Override
    public boolean performItemLongClick(RecyclerView recyclerView, View view, int position,
                                           long
                                                   id) {
      if (itemLongClickListener != null && position != -1) {
        itemLongClickListener.onItemLongClick(recyclerView, view, position, id);
        return true;
      }


      return false;
    }

    public OnTouchListenerImpl(RecyclerView recyclerView) {
      super(recyclerView);
    }
  }

  class OnScrollListenerImpl extends RecyclerView.OnScrollListener {

    /**
     * Stores the previous first-visible positions per span. Only index 0 is compared, and the
     * one-element start makes the first scroll compare against 0.
     */
    int[] mLastFirstVisibleItem = new int[]{0};
    private int previousTotal;
    private boolean loading;
    private int visibleThreshold;
    int firstVisibleItem[];
    int visibleItemCount;
    int totalItemCount;

    OnScrollListenerImpl() {
      init();
    }

    /**
     * loading starts true, so the first pass only records the current item count before any load
     * can fire.
     */
    public void init() {
      previousTotal = 0;
      loading = true;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);

      if (onScrollHideShowListener != null) {

        StaggeredGridLayoutManager lm =
                (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
        int[] mCurFirstVisibleItem = new int[lm.getSpanCount()];
        lm.findFirstVisibleItemPositions(mCurFirstVisibleItem);
        // A first visible position that moves forward means scrolling down and fires onHide,
        // moving back fires onShow, and no change fires nothing. For example, 4 after 2 hides.
        if (mCurFirstVisibleItem[0] > mLastFirstVisibleItem[0]) {
          onScrollHideShowListener.onHide();
        } else if (mCurFirstVisibleItem[0] < mLastFirstVisibleItem[0]) {
          onScrollHideShowListener.onShow();
        }
        mLastFirstVisibleItem = mCurFirstVisibleItem;
      }

      if (loadMoreListener != null) {

        visibleItemCount = recyclerView.getChildCount();

        StaggeredGridLayoutManager lm =
                (StaggeredGridLayoutManager) recyclerView.getLayoutManager();

        totalItemCount = lm.getItemCount();

        visibleThreshold = lm.getSpanCount();

        firstVisibleItem = new int[lm.getSpanCount()];

        lm.findFirstVisibleItemPositions(firstVisibleItem);

        // A total larger than the recorded one means the last load delivered items. For example,
        // previousTotal 20 and total 30 clears loading and stores 30.
        if (loading && (totalItemCount > previousTotal)) {

          loading = false;

          previousTotal = totalItemCount;

        }

        // Fires when the items off screen are fewer than the first visible position plus one row
        // of spans. With 30 items, 6 children, first visible 23 and 2 spans, 24 < 25 calls
        // onLoadMore once. loading then blocks further calls until the count grows.
        if (!loading && (totalItemCount - visibleItemCount)
                < (firstVisibleItem[0] + visibleThreshold)) {

          loadMoreListener.onLoadMore();

          loading = true;
        }
      }
    }
  }
}

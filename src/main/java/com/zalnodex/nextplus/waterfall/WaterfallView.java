/*
 * Lays out child views in a fixed number of vertical columns inside a scroll view, placing each
 * new item in the column with the smallest accumulated row count. One inflated root holds a header
 * area, the column layouts and a footer area, and the header and footer helpers act on those
 * containers. Per-column height and item counters live in arrays indexed like colLayoutList and
 * are kept in step by addViewItem and removeAllViewItem. Scroll changes go first to an optional
 * bottom-detection listener and then to an optional general listener.
 */
package com.zalnodex.nextplus.waterfall;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import hk.com.zalnodex.magazine.nextmediaplus.R;

import java.util.ArrayList;

/**
 * Class for waterfall view attributes
 *
 */
public class WaterfallView extends ScrollView
{

    /**
     * Must be at least 1: init sizes arrays with it, so the attribute default of -1 throws, and 0
     * leaves no column for addViewItem to add into.
     */
    protected int colNum;
    private ArrayList<LinearLayout> colLayoutList;
    private LayoutInflater mInflater;
    private View rootView;

    /**
     * Sum of the rowHeightSize values added to each column, in row units rather than pixels.
     */
    private int[] colLayoutHeightArr;
    /**
     * Number of items in each column, read through getRowCounter.
     */
    private int[] colRowCounterArr;
    /**
     * Column index of each added item, in the order added; replaced with an empty list by
     * removeAllViewItem.
     */
    private ArrayList<Integer> itemColIDXList;
    /**
     * Holds the wrapper built by setScrollToBottomListener, not the caller's listener itself.
     */
    private OnScrollListener onScrollToBottomListener;
    private OnScrollListener onScrollListener;

    /**
     * constructor
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public WaterfallView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.WaterfallView, 0, 0);
        try
        {
            // Reads the first attribute of the WaterfallView styleable; recycle in finally
            // releases the TypedArray even if reading fails.
            colNum = ta.getInt(0, -1);
        }
        finally
        {
            ta.recycle();
        }
        // Must exist before init, which appends each column to it.
        colLayoutList = new ArrayList<LinearLayout>();
        init();
        itemColIDXList = new ArrayList<Integer>();
    }

    /**
     * constructor
     *
     * @param context
     * @param attrs
     */
    public WaterfallView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.WaterfallView, 0, 0);
        try
        {
            colNum = ta.getInt(0, -1);
        }
        finally
        {
            ta.recycle();
        }
        colLayoutList = new ArrayList<LinearLayout>();
        init();
        itemColIDXList = new ArrayList<Integer>();
    }

    /**
     * constructor
     *
     * @param context
     * @param colNum
     */
    public WaterfallView(Context context, int colNum)
    {
        super(context);
        this.colNum = colNum;
        colLayoutList = new ArrayList<LinearLayout>();
        init();
        itemColIDXList = new ArrayList<Integer>();
    }

    /**
     * Initialize views matching the XML;
     */
    private void init()
    {
        mInflater = (LayoutInflater) this.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and then added as the ScrollView's single child, which is also
        // the child measured by the bottom check.
        rootView = mInflater.inflate(R.layout.waterfall_view, null);
        LinearLayout contentLayout = (LinearLayout) rootView
                .findViewById(R.id.waterfall_content);
        colLayoutHeightArr = new int[colNum];
        colRowCounterArr = new int[colNum];
        DisplayMetrics display = this.getResources().getDisplayMetrics();
        int width = display.widthPixels;
        int heightPixels = display.heightPixels;
        // Example: on a 1080-pixel-wide screen with 3 columns, each column asks for a width of 360
        // pixels with weight 1.0.
        for (int i = 0; i < colNum; i++)
        {
            LinearLayout colLayout = new LinearLayout(this.getContext());
            LinearLayout.LayoutParams lParams1 = new LinearLayout.LayoutParams(
                    width / colNum, LinearLayout.LayoutParams.WRAP_CONTENT,
                    1.0f);
            colLayout.setLayoutParams(lParams1);
            colLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.addView(colLayout);
            colLayoutList.add(colLayout);
            colLayoutHeightArr[i] = 0;
            colRowCounterArr[i] = 0;
        }
        this.addView(rootView);

    }

    /**
     * predict new add view item
     *
     * @return
     */
    public WaterfallViewAddedResult predictNextAddViewItem()
    {
        // Passing null runs only the column choice, so nothing is added or counted, and the result
        // names the column the next addViewItem would use.
        return addViewItem(null, 0);
    }

    /**
     * add view item
     *
     * @param v
     * @param rowHeightSize
     * @return
     */
    public WaterfallViewAddedResult addViewItem(View v, int rowHeightSize)
    {
        WaterfallViewAddedResult result = new WaterfallViewAddedResult();
        // Picks the first column with the smallest tally, and strict less-than keeps ties on the
        // lower index. Example: tallies [3, 2, 2] give column 1; adding a two-row item there makes
        // them [3, 4, 2], so the next item goes to column 2.
        int idx = 0;
        for (int i = 1; i < colLayoutList.size(); i++)
        {
            if (colLayoutHeightArr[i] < colLayoutHeightArr[idx])
            {
                idx = i;
            }
        }
        if (v != null)
        {
            colLayoutList.get(idx).addView(v);
            itemColIDXList.add(idx);
            colLayoutHeightArr[idx] += rowHeightSize;
            colRowCounterArr[idx]++;
        }
        // Only the column index is set; numberOfPage stays at its default of 0.
        result.setColIndex(idx);

        return result;
    }

    /**
     * remove all view item
     */
    public void removeAllViewItem()
    {
        // Header and footer are left untouched; only the columns and their tallies are cleared.
        for (int i = 0; i < colLayoutList.size(); i++)
        {
            colLayoutList.get(i).removeAllViews();
            colLayoutHeightArr[i] = 0;
            colRowCounterArr[i] = 0;
        }
        itemColIDXList = new ArrayList<Integer>();
    }

    /**
     * get column layout for waterfall view
     *
     * @return
     */
    public ArrayList<LinearLayout> getColumnLayout()
    {
        // Returns the live list, so views changed through it bypass the height and row tallies.
        return colLayoutList;
    }

    /**
     * remove header view of waterfall view
     */
    public void removeHeaderView()
    {
        LinearLayout layout = (LinearLayout) this.findViewById(R.id.waterfall_header);
        layout.removeAllViews();
    }

    /**
     * add header view to waterfall view
     *
     * @param v
     */
    public void addHeaderView(View v)
    {
        LinearLayout layout = (LinearLayout) this
                .findViewById(R.id.waterfall_header);
        // Index 0 puts the newest header above the earlier ones.
        layout.addView(v, 0);
    }

    /**
     * set header visibility of waterfall view
     *
     * @param visibility
     */
    public void setHeaderVisibility(int visibility)
    {
        LinearLayout layout = (LinearLayout) rootView
                .findViewById(R.id.waterfall_header);
        layout.setVisibility(visibility);
    }

    /**
     * show progressbar as footer view on waterfall view
     */
    public void showProgressFooter()
    {
        // Clearing first keeps a single footer, so the progress and retry footers replace each
        // other.
        removeFooterView();
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        //inflate layout for progress bar footer
        View progressbar = mInflater.inflate(R.layout.center_horizontal_progress, null);
        addFooterView(progressbar);
    }

    /**
     * show retry footer in case of no connection, with onclicklistener passed
     *
     * @param l
     */
    public void showRetryFooter(OnClickListener l)
    {
        removeFooterView();

        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View retryView = mInflater.inflate(R.layout.waterfall_no_connection, null);
        addFooterView(retryView);

        //set on click listener
        View retryBtn = retryView.findViewById(R.id.no_network_retry_button);
        // The click listener goes on the retry button only, not on the whole footer view.
        retryBtn.setOnClickListener(l);
    }

    /**
     * add footer view
     *
     * @param v view
     */
    public void addFooterView(View v)
    {
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.waterfall_footer);
        // Appends without clearing, unlike the show helpers, so several footers can stack.
        layout.addView(v);
    }

    /**
     * remove footer view
     */
    public void removeFooterView()
    {
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.waterfall_footer);
        layout.removeAllViews();
    }

    /**
     * get footer view amount
     */
    public int getFooterViewCount()
    {
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.waterfall_footer);
        return layout.getChildCount();
    }

    /**
     * set footer visibility
     */
    public void setFooterVisibility(int visibility)
    {
        LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.waterfall_footer);
        layout.setVisibility(visibility);
    }

    /**
     * set scroll to bottom listener for waterfall view, implemented from OnScrollListener class
     *
     * @param listener
     */
    public void setScrollToBottomListener(final ScrollToBottomListener listener)
    {
        // Only one bottom listener is kept; a later call replaces the earlier wrapper.
        onScrollToBottomListener = new OnScrollListener()
        {
            @Override
            public void onScroll(int l, int t, int oldl, int oldt)
            {
                // Fires on every scroll change while the bottom edge is reached, so it can fire
                // repeatedly. Example: content 3000 high, view 1000 high and scrollY 2000 give
                // 3000 >= 3000, so it fires.
                if ((getScrollY() + getHeight()) >= (getChildAt(0).getHeight()))
                {
                    listener.onScrollToBottom();
                }
            }
        };
    }

    /**
     * onScroll event Listener
     *
     * @param listener
     */
    public void setOnScrollListener(OnScrollListener listener)
    {
        onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        super.onScrollChanged(l, t, oldl, oldt);
        // On each change the bottom check runs before the general listener.
        if (onScrollToBottomListener != null)
        {
            onScrollToBottomListener.onScroll(l, t, oldl, oldt);
        }
        if (onScrollListener != null)
        {
            onScrollListener.onScroll(l, t, oldl, oldt);
        }
    }

    /**
     * Get how many items have been added in a column.
     *
     * @param colIndex index of column getting row counter
     * @return int
     */
    public int getRowCounter(int colIndex)
    {
        // An index at or past the column count returns -1; a negative index is not checked and
        // throws ArrayIndexOutOfBoundsException.
        if (colIndex < colRowCounterArr.length)
        {
            return colRowCounterArr[colIndex];
        }
        else
        {
            return -1;
        }
    }
}

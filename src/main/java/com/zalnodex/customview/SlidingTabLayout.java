/*
 * Builds a horizontally scrolling row of text tabs inside a TabIndicatorView strip, one tab for
 * each pager page whose title is not null. The tabs are made only in setViewPager, so the pager
 * needs its adapter by then, and later adapter changes show only after setViewPager is called
 * again. PageListener copies the pager's position and scroll fraction into the strip's
 * selectedPosition and selectionOffset and redraws it; a selected page is also scrolled to the
 * middle of the row. A tab tap moves the pager and then tells onTabListener.
 */
package com.zalnodex.customview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.view.TabIndicatorView;
import app.ui.view.TextEllipsizer;

/**
 * A row of tabs, one per titled page of a pager, with an indicator under the selected one that
 * follows the pager's scrolling. A tap selects the page and tells the tab listener.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    public interface onTabListener {
        void onTabItem(int position);
    }

    /**
     * Colours per tab position for the indicator and the divider.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    /**
     * The only child of this scroll view; it holds the tabs and the selection state that
     * PageListener writes into.
     */
    private final TabIndicatorView tabStrip;
    private ViewPager viewPager;
    /**
     * A single listener instance, so it can be taken off the old pager when a new one is set.
     */
    private final PageListener pageListener = new PageListener();
    private onTabListener tabListener;
    /**
     * Read only while tabs are built, so it must be set before setViewPager.
     */
    private boolean distributeEvenly;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = new TabIndicatorView(context);
        tabStrip.tabStep = 1;
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setOnTabListener(onTabListener listener) {
        tabListener = listener;
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.customColorizer = null;
        tabStrip.defaultColorizer.setIndicatorColors(colors);
        tabStrip.invalidate();
    }

    public void setIsHideIndicator(boolean hide) {
        tabStrip.indicatorHidden = hide;
        tabStrip.invalidate();
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    public void setViewPager(ViewPager viewPager) {
        // Old tabs go first, so passing null leaves an empty row.
        tabStrip.removeAllViews();
        if (this.viewPager != null) {
            // Detaching from the previous pager stops it from moving this strip's selection.
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageListener);
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A page with no title gets no tab.
            if (title == null) {
                continue;
            }
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setTextColor(Color.WHITE);
            tab.setSingleLine(true);
            // 12 dp in pixels, e.g. 36 at density 3, with half of that above and below the text.
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            tab.setText(title);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                    if (tabListener != null) {
                        tabListener.onTabItem(position);
                    }
                }
            });
            if (distributeEvenly) {
                // Zero width with weight 1 shares the row equally among the tabs; TextEllipsizer
                // is posted so it runs after this call, on a later pass of the UI thread.
                tabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
                tab.post(new TextEllipsizer(this, tab));
            } else {
                tabStrip.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
        }
        // The selection starts on the pager's current page.
        tabStrip.selectedPosition = viewPager.getCurrentItem();
        tabStrip.invalidate();
    }

    /**
     * Scrolls the row so the selected tab is in the middle.
     */
    public void scrollToTabToMiddle() {
        if (viewPager == null) {
            return;
        }
        // The tab is found by the page index; past the last tab getChildAt returns null and
        // nothing scrolls.
        View tab = tabStrip.getChildAt(viewPager.getCurrentItem());
        if (tab != null) {
            // The tab's centre is brought to the row's centre, e.g. tab left 400, width 200 and
            // row 1080 give 500 - 540 = -40, which smoothScrollTo keeps at 0.
            smoothScrollTo(tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2, 0);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Positions that have no tab are ignored.
            if (position < 0 || position >= tabStrip.getChildCount()) {
                return;
            }
            tabStrip.selectedPosition = position;
            // positionOffset is the 0 to 1 fraction of the way toward the next page.
            tabStrip.selectionOffset = positionOffset;
            tabStrip.invalidate();
        }

        @Override
        public void onPageSelected(int position) {
            tabStrip.selectedPosition = position;
            // An offset of 0 makes the selection rest fully on the chosen tab.
            tabStrip.selectionOffset = 0f;
            tabStrip.invalidate();
            scrollToTabToMiddle();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}

/*
 * Specializes the shortest-column layout of WaterfallView by sizing each added view in pixels
 * before handing it to the parent for column placement. Item width is the screen width divided by
 * the column count, shrunk to three quarters when the left-menu resource flag is set. Item height
 * is that width times a height ratio times the rows the item spans. Each constructor runs the
 * parent constructor, which builds the columns, and then init, which needs an Activity context to
 * read the display metrics.
 */
package com.zalnodex.nextplus.waterfall;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.zalnodex.nextplus.util.Util;

import hk.com.zalnodex.magazine.nextmediaplus.R;

/**
 * Java class implementation of custom view for waterfall function
 *
 */
public class NextPlusWaterFall extends WaterfallView
{
    public static final String TAG = "NextPlusWaterFall";

    public static final boolean IS_PERFORMANCE_TURNING_ON = false;

    public static final float TABLET_LANDSCAPE_HEIGHT_SIZE_RATIO = 0.862f;
    public static final float TABLET_PORTRAIT_HEIGHT_SIZE_RATIO = 0.846f;
    public static final float PHONE_PORTRAIT_HEIGHT_SIZE_RATIO = 0.810f;
    public static final float DEFAULT_HEIGHT_SIZE_RATIO = 0.890f;

    double itemWidth;
    float heightSizeRatio;
    Context context;
    DisplayMetrics metrics;
    Handler loadingImageHandler;
    Runnable loadingImageRunnable;
    int margin;
    boolean allowLoadingImage;

    public NextPlusWaterFall(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    public NextPlusWaterFall(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        init();
    }

    public NextPlusWaterFall(Context context, int colNum)
    {
        super(context, colNum);
        this.context = context;
        init();
    }

    /**
     * Initialize views matching the XML;
     */
    public void init()
    {
        // This public init is separate from the parent's private init and runs after the parent
        // has built its columns, so colNum is already set; the cast requires an Activity, and any
        // other Context throws ClassCastException.
        metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Starts with the default ratio; initHeightSizeRatio must be called explicitly to switch
        // to a device-specific ratio.
        setHeightSizeRatio(DEFAULT_HEIGHT_SIZE_RATIO);
        // Computed once, so later changes to the metrics or the menu flag do not update it.
        itemWidth = getItemWidth();
        margin = Util.getPixels(context, 5.0f);
        allowLoadingImage = true;
    }

    /**
     * add view item sized by the number of rows it spans; the float argument is not used
     */
    public WaterfallViewAddedResult addViewItem(View v, float heightUnit, int rowHeightSize)
    {
        // Example, assuming getPixels(5.0f) gives 10, itemWidth 540 and ratio 0.890: a one-row
        // item is 520 wide and (int)480.6 = 480 high, while a two-row item is (int)961.2 + 20 =
        // 981 high, about two single items plus the 20 pixels of margin between them.
        int bottomPadding = 0;
        //add space for the gap when the item spans two rows
        if (rowHeightSize == 2)
        {
            bottomPadding = Util.getPixels(context, 5.0f) * 2;
        }

        int imageMargin = Util.getPixels(context, 5.0f); // margin in pixels
        int imageWidth = (int) itemWidth - 2 * imageMargin; // subtract margin from total width
        int imageHeight = (int) ((heightSizeRatio * itemWidth) * rowHeightSize) + bottomPadding;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imageWidth, imageHeight);
        lp.setMargins(imageMargin, imageMargin, imageMargin, imageMargin);
        v.setLayoutParams(lp); //set margin
        v.requestLayout();

        // The parent tallies column height in rows, not pixels, so rowHeightSize decides placement
        // and the pixel size only affects layout.
        return super.addViewItem(v, rowHeightSize);
    }

    public void initHeightSizeRatio()
    {
        // Tablets choose between two ratios by the left-menu flag; every non-tablet uses the phone
        // ratio.
        if (getResources().getBoolean(R.bool.is_tablet))
        {
            if (getResources().getBoolean(R.bool.is_left_menu_show))
            {
                heightSizeRatio = TABLET_LANDSCAPE_HEIGHT_SIZE_RATIO;
            }
            else
            {
                heightSizeRatio = TABLET_PORTRAIT_HEIGHT_SIZE_RATIO;
            }
        }
        else
        {
            heightSizeRatio = PHONE_PORTRAIT_HEIGHT_SIZE_RATIO;

        }
    }

    public void setHeightSizeRatio(float heightSizeRatio)
    {
        this.heightSizeRatio = heightSizeRatio;
    }

    /**
     * get item width for image view
     */
    private double getItemWidth()
    {
        if (getResources().getBoolean(R.bool.is_left_menu_show)) {
            // Example: a 1080-pixel width with 2 columns gives 810 / 2 = 405.0 when the menu flag
            // is set.
            return ((metrics.widthPixels * 0.75) / colNum);
        }

        // Integer division happens before widening, so 1081 / 2 gives 540.
        return ((metrics.widthPixels) / colNum);
    }

    /**
     * on screen scroll changed
     *
     * @param l
     * @param t
     * @param oldl
     * @param oldt
     */
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        // Only delegates, so the parent still dispatches the bottom and scroll listeners.
        super.onScrollChanged(l, t, oldl, oldt); // call parent
    }

    public void refreshImageView()
    {
    }

    /**
     * called when destroy a NextPlusWaterFall
     */
    public void onDestroy()
    {
        // Removes the inflated root from this ScrollView, so header, columns and footer go
        // together; the parent's column tallies are not reset.
        this.removeAllViews();
    }

}

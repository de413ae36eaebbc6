/*
 * Works out the size a video view should take for given measure specs, the video's pixel size, its
 * rotation and a show type. Callers set the size, degree and show type, call doMeasure with the
 * view's specs, and then read measureWidth and measureHeight. The result stays in fields between
 * calls. At 90 or 270 degrees the specs are swapped before measuring. Until a positive video size
 * is set, doMeasure keeps the sizes from View.getDefaultSize.
 */
package com.zalnodex.video;

import android.view.View;

import com.zalnodex.utils.LogUtil;

public class MediaMeasureHelper {

    /**
     * DEFAULT sizes by the video's own aspect ratio, while 16_9 and 4_3 force those fixed ratios
     * in doMeasure.
     */
    public static final int SCREEN_TYPE_DEFAULT = 0;

    public static final int SCREEN_TYPE_16_9 = 1;

    public static final int SCREEN_TYPE_4_3 = 2;

    /**
     * 非正常填充模式
     */

    public static final int SCREEN_MATCH_FULL = -4;

    /**
     * 全屏填充
     */
    public static final int SCREEN_TYPE_FULL = 4;

    /**
     * Video pixel size from setVideoSize. Both values must be positive for the aspect logic in
     * doMeasure to run.
     */
    public int mVideoWidth;
    public int mVideoHeight;

    /**
     * Holds one of the SCREEN_ constants and defaults to 16:9. A value matching none of them falls
     * to the default branches in doMeasure.
     */
    public int mShowType = SCREEN_TYPE_16_9;

    /**
     * Result of the last doMeasure, read through the getters below.
     */
    public int measureWidth;
    public int measureHeight;

    /**
     * Rotation in degrees. Only 90 and 270 change how doMeasure works.
     */
    public int mVideoDegree = 0;

    /**
     * Only stores the size. The next doMeasure uses it.
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        mVideoWidth = videoWidth;
        mVideoHeight = videoHeight;
    }

    /**
     * 旋转角度
     */
    public void setVideoDegree(int degree) {
        mVideoDegree = degree;
    }

    /**
     * Writes its result to measureWidth and measureHeight and returns nothing.
     */
    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mVideoDegree == 90 || mVideoDegree == 270) {
            //需要交换一下
            int widthTemp = widthMeasureSpec;
            // After the swap, the spec for the view's height limits the video's width. For
            // example, a 1080x1920 portrait slot measures a 90 degree video as 1920 wide and 1080
            // high.
            widthMeasureSpec = heightMeasureSpec;
            heightMeasureSpec = widthTemp;
        }
        // These are the fallback values when no branch below overrides them: the spec size for
        // AT_MOST or EXACTLY, or the video size for UNSPECIFIED.
        int width = View.getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = View.getDefaultSize(mVideoHeight, heightMeasureSpec);

        if (mShowType != SCREEN_MATCH_FULL) {
            if (mVideoWidth > 0 && mVideoHeight > 0) {
                int widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec);
                int widthSpecSize = View.MeasureSpec.getSize(widthMeasureSpec);
                int heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec);
                int heightSpecSize = View.MeasureSpec.getSize(heightMeasureSpec);

                if (widthSpecMode == View.MeasureSpec.AT_MOST
                        && heightSpecMode == View.MeasureSpec.AT_MOST) {
                    // A zero height makes this ratio infinite or NaN. Either way, shouldBeWider
                    // comes out false.
                    float specAspectRatio = (float) widthSpecSize / heightSpecSize;
                    float displayAspectRatio;
                    switch (mShowType) {
                        case SCREEN_TYPE_16_9:
                            // Under rotation the fixed ratio is inverted to match the swapped
                            // specs.
                            if (mVideoDegree == 90 || mVideoDegree == 270) {
                                displayAspectRatio = (float) 9 / 16;
                            } else {
                                displayAspectRatio = (float) 16 / 9;
                            }
                            break;
                        case SCREEN_TYPE_4_3:
                            if (mVideoDegree == 90 || mVideoDegree == 270) {
                                displayAspectRatio = (float) 3 / 4;
                            } else {
                                displayAspectRatio = (float) 4 / 3;
                            }
                            break;
                        case SCREEN_TYPE_DEFAULT:
                        default:
                            // The video's own ratio is used here, e.g. 1280x720 gives about 1.78.
                            displayAspectRatio = (float) mVideoWidth / mVideoHeight;
                            break;
                    }
                    // Example: 16:9 in a 1000x1000 AT_MOST box gives 1.78 > 1.0. The width stays
                    // 1000 and the height becomes (int)(1000/1.778) = 562.
                    boolean shouldBeWider =
                            displayAspectRatio > specAspectRatio;
                    switch (mShowType) {
                        case SCREEN_TYPE_DEFAULT:
                        case SCREEN_TYPE_16_9:
                        case SCREEN_TYPE_4_3:
                            if (shouldBeWider) {
                                // too wide, keep the width and fit the height
                                width = widthSpecSize;
                                height = (int) (widthSpecSize / displayAspectRatio);
                            } else {
                                // too high, keep the height and fit the width
                                width = (int) (heightSpecSize * displayAspectRatio);
                                height = heightSpecSize;
                            }
                            break;
                        // FULL inverts the choice, so the view covers the whole box and overflows
                        // one side. The same box gives height 1000 and width 1777.
                        case SCREEN_TYPE_FULL:
                            if (shouldBeWider) {
                                // too wide, fill the height
                                width = (int) (heightSpecSize * displayAspectRatio);
                                height = heightSpecSize;
                            } else {
                                // too high, fill the width
                                width = widthSpecSize;
                                height = (int) (widthSpecSize / displayAspectRatio);
                            }
                            break;
                        // Other show types fit the box but cap the fixed side at the video's own
                        // pixel size.
                        default:
                            if (shouldBeWider) {
                                // too wide, fix width
                                width = Math.min(mVideoWidth, widthSpecSize);
                                height = (int) (width / displayAspectRatio);
                            } else {
                                // too high, fix height
                                height = Math.min(mVideoHeight, heightSpecSize);
                                width = (int) (height * displayAspectRatio);
                            }
                            break;
                    }
                } else if (widthSpecMode == View.MeasureSpec.EXACTLY
                        && heightSpecMode == View.MeasureSpec.EXACTLY) {
                    // the size is fixed
                    width = widthSpecSize;
                    height = heightSpecSize;

                    // for compatibility, we adjust size based on aspect ratio
                    if (mVideoWidth * height < width * mVideoHeight) {
                        width = height * mVideoWidth / mVideoHeight;
                    } else if (mVideoWidth * height > width * mVideoHeight) {
                        height = width * mVideoHeight / mVideoWidth;
                    }
                } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                    // only the width is fixed, adjust the height to match aspect ratio if possible
                    width = widthSpecSize;
                    height = width * mVideoHeight / mVideoWidth;
                    if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                        // couldn't match aspect ratio within the constraints
                        height = heightSpecSize;
                    }
                } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                    // only the height is fixed, adjust the width to match aspect ratio if possible
                    height = heightSpecSize;
                    width = height * mVideoWidth / mVideoHeight;
                    if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                        // couldn't match aspect ratio within the constraints
                        width = widthSpecSize;
                    }
                } else {
                    // neither the width nor the height are fixed, try to use actual video size
                    width = mVideoWidth;
                    height = mVideoHeight;
                    if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                        // too tall, decrease both width and height
                        height = heightSpecSize;
                        width = height * mVideoWidth / mVideoHeight;
                    }
                    if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                        // too wide, decrease both width and height
                        width = widthSpecSize;
                        height = width * mVideoHeight / mVideoWidth;
                    }
                }
            } else {
                // The getDefaultSize values stay as the result in this case.
                LogUtil.DEBUG("MediaMeasureHelper", "not size yet!!");
            }
        } else {
            // match full: keep the given measure specs as they are
            width = widthMeasureSpec;
            height = heightMeasureSpec;
        }
        measureWidth = width;
        measureHeight = height;
    }

    public int getMeasureWidth() {
        return measureWidth;
    }

    public int getMeasureHeight() {
        return measureHeight;
    }

    public int getShowType() {
        return mShowType;
    }

    /**
     * Takes effect on the next doMeasure. The stored size is not recomputed here.
     */
    public void setShowType(int showType) {
        mShowType = showType;
    }
}

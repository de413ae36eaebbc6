package com.zalnodex.customview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The still of an article's image or video: a video's still fills the frame (cropped), an image
 * is shown whole.
 */
public class KeyFrameImageView extends AppCompatImageView {

    private boolean videoLayout;

    public KeyFrameImageView(Context context) {
        super(context);
    }

    public KeyFrameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsVideoLayout(boolean videoLayout) {
        this.videoLayout = videoLayout;
        setScaleType(videoLayout ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
    }

    public boolean isVideoLayout() {
        return videoLayout;
    }
}

// Stands in for the Facebook Android SDK 4 com.facebook.share.widget.LikeView: keeps its object and look;
// a plain box with nothing to like while signed out.
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class LikeView extends FrameLayout {

    public enum Style { BOX_COUNT }

    public enum AuxiliaryViewPosition { INLINE }

    public enum HorizontalAlignment { LEFT }

    public enum ObjectType { PAGE }

    private String objectId;
    private ObjectType objectType;
    private Style style;
    private AuxiliaryViewPosition auxiliaryViewPosition;
    private HorizontalAlignment horizontalAlignment;
    private Fragment fragment;

    public LikeView(Context context) {
        super(context);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        this.objectId = objectId;
        this.objectType = objectType;
    }
    public void setLikeViewStyle(Style style) {
        this.style = style;
    }

    public void setAuxiliaryViewPosition(AuxiliaryViewPosition position) {
        this.auxiliaryViewPosition = position;
    }

    public void setHorizontalAlignment(HorizontalAlignment alignment) {
        this.horizontalAlignment = alignment;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }
}

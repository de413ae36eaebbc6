// Stand-in for the Facebook Android SDK 3 com.facebook.widget.LikeView (the served 3.23.1 needs the support library).
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Keeps its object and look; a plain box with nothing to like while signed out. */
public class LikeView extends FrameLayout {

    public enum Style { STANDARD, BUTTON, BOX_COUNT }

    public enum AuxiliaryViewPosition { BOTTOM, INLINE, TOP }

    public enum HorizontalAlignment { CENTER, LEFT, RIGHT }

    private String objectId;
    private Style style = Style.STANDARD;
    private AuxiliaryViewPosition auxiliaryViewPosition = AuxiliaryViewPosition.BOTTOM;
    private HorizontalAlignment horizontalAlignment = HorizontalAlignment.CENTER;

    public LikeView(Context context) {
        super(context);
    }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getObjectId() {
        return objectId;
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
}

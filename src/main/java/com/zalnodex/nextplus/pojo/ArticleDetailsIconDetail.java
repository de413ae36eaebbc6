/*
 * Pairs an Android Drawable with an integer starting icon size; there is no logic, and
 * initIconSize stays 0 until it is set.
 */
package com.zalnodex.nextplus.pojo;

import android.graphics.drawable.Drawable;

public class ArticleDetailsIconDetail {
    private Drawable drawable;
    
    private int initIconSize;

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public int getInitIconSize() {
        return initIconSize;
    }

    public void setInitIconSize(int initIconSize) {
        this.initIconSize = initIconSize;
    }
}

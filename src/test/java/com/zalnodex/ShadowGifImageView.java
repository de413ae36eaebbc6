package com.zalnodex;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowView;

import pl.droidsonroids.gif.GifImageView;

/**
 * Host code: the GIF view without its native decoder (a device has it, this host has none): the
 * picture as a plain drawable. Registered for every run in robolectric.properties.
 */
@Implements(GifImageView.class)
public class ShadowGifImageView extends ShadowView {
    @RealObject
    private ImageView view;

    @Implementation
    protected void setImageResource(int resId) {
        view.setImageDrawable(view.getContext().getDrawable(resId));
    }
}

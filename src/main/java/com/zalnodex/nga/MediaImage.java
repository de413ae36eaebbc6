package com.zalnodex.nga;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * An image of a stored article: its small, large and cropped addresses and size.
 */
public class MediaImage implements Serializable {

    public String id;
    public String img;
    public String imgLarge;
    public String imgCropped;
    public String caption;
    public int width;
    public int height;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImgLarge() {
        return TextUtils.isEmpty(imgLarge) ? img : imgLarge;
    }

    public void setImgLarge(String imgLarge) {
        this.imgLarge = imgLarge;
    }

    public String getImgCropped() {
        return TextUtils.isEmpty(imgCropped) ? getImgLarge() : imgCropped;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Height when shown at the given width, keeping the aspect ratio; 0 without a known size.
     */
    public int getHeight(int width) {
        if (this.width <= 0 || this.height <= 0) {
            return 0;
        }
        return width * this.height / this.width;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(img);
    }
}

/*
 * Serializable article body block whose setters turn null into an empty string, so header and
 * content stay non-null unless the public fields are written directly.
 */
package com.zalnodex.nga;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A block of an article's body: a header, text and photos.
 */
public class MediaBlock implements Serializable {

    public String header = "";
    public String content = "";
    public List<MediaImage> photoList = new ArrayList<>();

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header == null ? "" : header;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
    }

    public List<MediaImage> getPhotoList() {
        return photoList;
    }

    /**
     * A block with only photos counts as valid, and the photos themselves are not checked.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(header) || !TextUtils.isEmpty(content) || !photoList.isEmpty();
    }
}

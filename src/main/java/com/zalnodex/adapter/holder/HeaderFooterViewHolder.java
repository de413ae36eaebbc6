package com.zalnodex.adapter.holder;

import android.widget.FrameLayout;

/**
 * Holds a header or footer view of a list inside a plain frame.
 */
public class HeaderFooterViewHolder extends BaseViewHolder {

    public final FrameLayout base;

    public HeaderFooterViewHolder(FrameLayout itemView) {
        super(itemView);
        base = itemView;
    }
}

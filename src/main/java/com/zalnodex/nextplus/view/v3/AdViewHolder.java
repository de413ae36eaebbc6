/*
 * Recycler row holder that caches the adContainer group of an ad row, looked up once when the
 * holder is created.
 */
package com.zalnodex.nextplus.view.v3;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import hk.com.zalnodex.magazine.nextmediaplus.R;

public class AdViewHolder extends RecyclerView.ViewHolder {
    ViewGroup adContainer;
    public AdViewHolder(View itemView) {
        super(itemView);

        adContainer = (ViewGroup) itemView.findViewById(R.id.adContainer);
    }
}

/*
 * Recycler holder for a header-style celebrity row. It resolves the caption, image, perspective
 * name and rank views once at creation, so binding avoids repeated findViewById calls. Any id
 * missing from the inflated layout leaves its field null.
 */
package com.zalnodex.nextplus.view.v3;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.zalnodex.magazine.nextmediaplus.R;

public class CelebrityItemHeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView captionView;
    public ImageView imageView;
    public TextView perspectiveNameView;
    public TextView rankView;

    public CelebrityItemHeaderViewHolder(View itemView) {
        super(itemView);
        captionView = (TextView) itemView.findViewById(R.id.captionView);
        imageView = (ImageView) itemView.findViewById(R.id.imageView);
        perspectiveNameView = (TextView) itemView.findViewById(R.id.perspectiveName);
        rankView = (TextView) itemView.findViewById(R.id.rankView);
    }
}

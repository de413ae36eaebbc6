/*
 * Recycler holder for a celebrity row, like the header holder but without a caption. It resolves
 * the image, perspective name and rank views once at creation, and any id absent from the layout
 * leaves its field null.
 */
package com.zalnodex.nextplus.view.v3;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.zalnodex.magazine.nextmediaplus.R;

public class CelebrityItemViewHolder extends RecyclerView.ViewHolder {
    public ImageView imageView;
    public TextView perspectiveNameView;
    public TextView rankView;

    public CelebrityItemViewHolder(View itemView) {
        super(itemView);
        imageView = (ImageView) itemView.findViewById(R.id.imageView);
        perspectiveNameView = (TextView) itemView.findViewById(R.id.perspectiveName);
        rankView = (TextView) itemView.findViewById(R.id.rankView);
    }
}

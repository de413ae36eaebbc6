/*
 * Recycler holder for a headline news row. It resolves the caption, image, count text with its
 * enclosing group, perspective name and rank views once at creation. Binding code reads these
 * public fields instead of searching the row each time, and any id missing from the layout leaves
 * its field null.
 */
package com.zalnodex.nextplus.view.v3;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.zalnodex.magazine.nextmediaplus.R;

public class NewsItemHeadlineViewHolder extends RecyclerView.ViewHolder {
    public TextView captionView;
    public TextView countView;
    public ViewGroup countViewGroup;
    public ImageView imageView;
    public TextView perspectiveNameView;
    public TextView rankView;

    public NewsItemHeadlineViewHolder(View itemView) {
        super(itemView);
        captionView = (TextView) itemView.findViewById(R.id.captionView);
        imageView = (ImageView) itemView.findViewById(R.id.imageView);
        countView = (TextView) itemView.findViewById(R.id.countView);
        countViewGroup = (ViewGroup) itemView.findViewById(R.id.countViewGroup);
        perspectiveNameView = (TextView) itemView.findViewById(R.id.perspectiveName);
        rankView = (TextView) itemView.findViewById(R.id.rankView);
    }
}

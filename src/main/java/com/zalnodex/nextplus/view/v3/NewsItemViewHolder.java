/*
 * Recycler holder for a regular news row. It resolves the same caption, image, count, perspective
 * name and rank views as the headline holder, plus a play indicator, all at creation. The
 * indicator and rank are kept as plain View, so binding code can set their visibility directly but
 * must cast rank to set its text.
 */
package com.zalnodex.nextplus.view.v3;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.zalnodex.magazine.nextmediaplus.R;

public class NewsItemViewHolder extends RecyclerView.ViewHolder {
    public TextView captionView;
    public TextView countView;
    public ViewGroup countViewGroup;
    public ImageView imageView;
    public TextView perspectiveNameView;
    public View playIndicatorView;
    public View rankView;

    public NewsItemViewHolder(View itemView) {
        super(itemView);

        captionView = (TextView) itemView.findViewById(R.id.captionView);
        imageView = (ImageView) itemView.findViewById(R.id.imageView);
        countView = (TextView) itemView.findViewById(R.id.countView);
        countViewGroup = (ViewGroup) itemView.findViewById(R.id.countViewGroup);
        perspectiveNameView = (TextView) itemView.findViewById(R.id.perspectiveName);
        playIndicatorView = itemView.findViewById(R.id.playIndicatorView);
        rankView = itemView.findViewById(R.id.rankView);
    }
}

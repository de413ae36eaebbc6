/*
 * Header holder holding a title view that callers fill; it binds nothing itself and keeps the
 * given context for them.
 */
package com.zalnodex.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zalnodex.R;

/**
 * Header row above a ranking list.
 */
public class RankingHeaderHolder extends BaseViewHolder {

    public static int getLayoutResourceId() {
        return R.layout.listcell_ranking_header;
    }

    public final Context context;
    public final TextView item_title;

    public RankingHeaderHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        item_title = (TextView) itemView.findViewById(R.id.item_title);
    }
}

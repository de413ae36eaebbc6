package com.zalnodex.baseinterface;

import com.zalnodex.adapter.holder.BaseViewHolder;

/**
 * Click on a list row.
 */
public interface ListOnItemClickListener<T> {

    void onItemClick(T object, int position, BaseViewHolder viewHolder);
}

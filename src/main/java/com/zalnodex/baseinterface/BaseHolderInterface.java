package com.zalnodex.baseinterface;

/**
 * A view holder that binds one item.
 */
public interface BaseHolderInterface<T> {

    void onBindViewHolder(T item);
}
